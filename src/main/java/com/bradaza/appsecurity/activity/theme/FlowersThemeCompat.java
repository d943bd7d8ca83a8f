/*
 * Flowers variant with no overrides; it behaves as BaseThemeCompat, using the prefix the loader
 * passes in.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;

@SuppressWarnings("unused")
class FlowersThemeCompat extends BaseThemeCompat {

    FlowersThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int versionCode) {
        super(pContext, pResources, pPackageName, pThemePrefix, versionCode);
    }
}
