/*
 * Halloween variant: at version code 3 or below it forces a white fingerprint icon tint. At every
 * version it asks the pattern view's BitmapProvider for random animation.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.eftimoff.patternview.BitmapProvider;
import com.bradaza.appsecurity.R;

@SuppressWarnings("unused")
class HalloweenThemeCompat extends BaseThemeCompat {

    HalloweenThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int versionCode) {
        super(pContext, pResources, pPackageName, pThemePrefix, versionCode);
    }

    @Override
    public boolean isOverrideFingerprintIconTintColor() {
        return versionCode <= 3 || super.isOverrideFingerprintIconTintColor();
    }

    @Override
    public int getFingerprintIconTintColor() {
        if (versionCode <= 3){
            return ContextCompat.getColor(mContext, R.color.white);
        }
        return super.getFingerprintIconTintColor();
    }

    @Override
    public BitmapProvider.AnimationType getAnimationType() {
        // Returned regardless of versionCode, unlike the tint overrides, which check the threshold
        // of 3.
        return BitmapProvider.AnimationType.RANDOM;
    }
}
