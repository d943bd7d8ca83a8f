/*
 * Minions variant: drawables are resolved with a fixed prefix, and at version code 13 or below the
 * fingerprint icon is tinted with the app's m_menu_icon_tint_color.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.R;

class MinionsThemeCompat extends BaseThemeCompat {

    MinionsThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int versionCode) {
        super(pContext, pResources, pPackageName, pThemePrefix, versionCode);
        // Overwrites the loader's prefix after super runs, so the preview is looked up as
        // pw_minions_theme_preview whatever prefix was passed.
        compatThemePrefix = "pw_minions_";
    }

    @Override
    public boolean isOverrideFingerprintIconTintColor() {
        return versionCode <= 13 || super.isOverrideFingerprintIconTintColor();
    }

    @Override
    public int getFingerprintIconTintColor() {
        if (versionCode <= 13){
            return ContextCompat.getColor(mContext, R.color.m_menu_icon_tint_color);
        }
        return super.getFingerprintIconTintColor();
    }
}
