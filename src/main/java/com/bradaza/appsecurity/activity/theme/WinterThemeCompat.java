/*
 * Adapts the winter theme package and keeps the base compat prefix. For versionCode 20 or lower
 * the fingerprint icon tint is forced to white, and the status color is never overridden at any
 * version.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.R;

class WinterThemeCompat extends BaseThemeCompat {

    WinterThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix,
                      int pVersionCode) {
        super(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);
    }

    @Override
    public boolean isOverrideFingerprintIconTintColor() {
        // Both tint methods use the same cut-off, so the override flag and the color it enables
        // stay consistent.
        return versionCode <= 20 ? true : super.isOverrideFingerprintIconTintColor();
    }

    @Override
    public int getFingerprintIconTintColor() {
        return versionCode <= 20 ? ContextCompat.getColor(mContext, R.color.white) : super.getFingerprintIconTintColor();
    }

    @Override
    public boolean overrideStatusColor() {
        return false;
    }

}
