/*
 * Adapts the valentine theme package. It sets its compat prefix and, for versionCode 13 or lower,
 * forces a white fingerprint icon tint; newer versions defer to BaseThemeCompat.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.R;

class ValentineThemeCompat extends BaseThemeCompat {

    ValentineThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix,
                         int pVersionCode) {
        super(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);
        compatThemePrefix = "pw_valentine_";
    }

    @Override
    public boolean isOverrideFingerprintIconTintColor() {
        // Example: versionCode 13 returns true and gets white tint below; 14 uses the base class
        // answer for both methods.
        return versionCode <= 13 ? true : super.isOverrideFingerprintIconTintColor();
    }

    @Override
    public int getFingerprintIconTintColor() {
        return versionCode <= 13 ? ContextCompat.getColor(mContext, R.color.white) : super.getFingerprintIconTintColor();
    }
}
