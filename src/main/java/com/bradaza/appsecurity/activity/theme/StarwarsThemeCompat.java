/*
 * Starwars variant split at version code 105. At 105 or below it tints the fingerprint icon with
 * pw_starwars_menu_icon_tint_color and keeps the inherited dots. Above 105 it reports its own dots
 * and loads them from the theme package's resources.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.R;

@SuppressWarnings("unused")
class StarwarsThemeCompat extends BaseThemeCompat {

    StarwarsThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int version) {
        super(pContext, pResources, pPackageName, pThemePrefix, version);
    }

    @Override
    public boolean isOverrideFingerprintIconTintColor() {
        return versionCode <= 105 || super.isOverrideFingerprintIconTintColor();
    }

    @Override
    public int getFingerprintIconTintColor() {
        if (versionCode <= 105){
            return ContextCompat.getColor(mContext, R.color.pw_starwars_menu_icon_tint_color);
        }
        return super.getFingerprintIconTintColor();
    }

    @Override
    public boolean hasOwnDots() {
        // Above 105 this is true whatever the parent returns; at 105 or below the parent decides.
        return versionCode > 105 || super.hasOwnDots();
    }

    @Override
    public Drawable activeDot(int pI) {
        Drawable drawable;
        if (versionCode <= 105) {
            drawable = super.activeDot(pI);
        } else {
            // Looked up in the theme package through mResources and mPackageName, unlike the
            // preview, which searches this app's package. A missing drawable gives id 0 and a null
            // dot. The index pI is not used on this path.
            final int id = mResources.getIdentifier("active_dot", "drawable", mPackageName);
            drawable = id != 0 ? mResources.getDrawable(id) : null;
        }
        return drawable;
    }

    @Override
    public Drawable notActiveDot(int pI) {
        Drawable drawable;
        if (versionCode <= 105){
            drawable = super.notActiveDot(pI);
        } else {
            final int id = mResources.getIdentifier("unactive_dot", "drawable", mPackageName);
            drawable = id != 0 ? mResources.getDrawable(id) : null;
        }
        return drawable;
    }
}
