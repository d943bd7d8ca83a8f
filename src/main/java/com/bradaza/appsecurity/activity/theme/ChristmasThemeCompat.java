/*
 * Christmas variant: at version code 17 or below it forces the fingerprint icon tint to the app's
 * white colour; above that it uses the inherited behaviour.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.R;

@SuppressWarnings("unused")
class ChristmasThemeCompat extends BaseThemeCompat {

    ChristmasThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int version) {
        super(pContext, pResources, pPackageName, pThemePrefix, version);
    }

    @Override
    public boolean isOverrideFingerprintIconTintColor() {
        // Both tint methods use the same threshold, so the override flag and the colour it
        // supplies stay in step.
        return versionCode <= 17 || super.isOverrideFingerprintIconTintColor();
    }

    @Override
    public int getFingerprintIconTintColor() {
        if (versionCode <= 17){
            return ContextCompat.getColor(mContext, R.color.white);
        }
        return super.getFingerprintIconTintColor();
    }
}
