/*
 * Base for the bundled theme variants. It keeps a drawable-name prefix and the theme's version
 * code so subclasses can branch on version. The preview is a prefixed drawable looked up in this
 * app's own package, not in the theme package.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.core.themes.PWTheme;

class BaseThemeCompat extends PWTheme {
    /**
     * prefix used to look up drawables by name; subclasses may replace it
     */
    String compatThemePrefix;
    /**
     * Version code handed over by CompatThemeLoader; subclasses compare it against fixed
     * thresholds.
     */
    int versionCode;


    BaseThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int versionCode) {
        super(pContext, pResources, pPackageName, pThemePrefix);
        compatThemePrefix = pThemePrefix;
        this.versionCode = versionCode;
    }

    @Override
    public Drawable getPreview() {
        return getDrawable("theme_preview");
    }

    private Drawable getDrawable(String name) {
        int drawableId = getDrawableRes(name);
        return drawableId != 0 ? ContextCompat.getDrawable(mContext, drawableId) : null;
    }

    private int getDrawableRes(String name) {
        // The name is prefix plus name, e.g. "pw_minions_" + "theme_preview" gives
        // pw_minions_theme_preview. getIdentifier returns 0 when no such drawable exists, and
        // getDrawable turns that into a null preview.
        return mContext.getResources().getIdentifier(compatThemePrefix + name, "drawable", mContext.getPackageName());
    }
}
