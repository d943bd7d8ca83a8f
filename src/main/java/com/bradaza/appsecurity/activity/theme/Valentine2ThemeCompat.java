/*
 * Keeps all BaseThemeCompat behaviour and only sets the compat resource prefix.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;

class Valentine2ThemeCompat extends BaseThemeCompat {

    Valentine2ThemeCompat(Context pContext, Resources pResources, String pPackageName, String pThemePrefix,
                          int pVersionCode) {
        super(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);
        // Assigned after super returns, so this value wins over any value the base constructor
        // set.
        compatThemePrefix = "pw_valentine2_";
    }

}
