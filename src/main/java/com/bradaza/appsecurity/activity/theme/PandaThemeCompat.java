/*
 * Panda variant whose only change is a fixed drawable prefix, so its preview resolves as
 * pw_kunfupanda_theme_preview.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;

@SuppressWarnings("unused")
class PandaThemeCompat extends BaseThemeCompat {

    PandaThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int versionCode) {
        super(pContext, pResources, pPackageName, pThemePrefix, versionCode);
        compatThemePrefix = "pw_kunfupanda_";
    }

}
