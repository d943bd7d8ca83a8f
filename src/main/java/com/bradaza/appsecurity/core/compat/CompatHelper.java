/*
 * Static holder for one IMCompatHelper; getCompatHelper returns null until setCompatHelper has
 * been called.
 */
package com.bradaza.appsecurity.core.compat;

public class CompatHelper {
    private static IMCompatHelper compatHelper;

    public static void setCompatHelper(IMCompatHelper pCompatHelper) {
        compatHelper = pCompatHelper;
    }

    public static IMCompatHelper getCompatHelper() {
        return compatHelper;
    }
}
