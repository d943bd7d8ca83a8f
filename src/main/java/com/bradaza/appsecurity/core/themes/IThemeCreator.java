package com.bradaza.appsecurity.core.themes;

import android.content.Context;
import android.content.res.Resources;

/**
 * Factory that builds a PWTheme from a resource set, a name, a description and an index.
 */
public interface IThemeCreator {

    PWTheme createTheme(Context pContext, Resources pResources, String pName, String pDescription, int pIndex);

}
