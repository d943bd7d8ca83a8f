package com.bradaza.appsecurity.core.themes;

import android.content.Context;
import android.content.res.Resources;

/**
 * Factory that builds a PWTheme from a theme package's resources, its package name, a theme prefix
 * and the package's version code.
 */
public interface IThemeCreator {

    PWTheme createTheme(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int pVersionCode);

}
