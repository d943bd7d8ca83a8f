/*
 * Maps a theme package name to a PWTheme. Each of the nine add-on theme packages gets its own
 * compat subclass, built from the same context, resources, prefix and version code. The app's own
 * package gets DefaultThemeCompat. Any other name falls through to ThemeLoader.DEFAULT_CREATOR, so
 * an unknown package still produces a theme. AVAILABLE_THEME_PACKAGE_NAMES holds the same ten
 * names that the if-chain checks.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.content.res.Resources;

import com.bradaza.appsecurity.core.themes.IThemeCreator;
import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.themes.ThemeLoader;

public class CompatThemeLoader implements IThemeCreator {

    /**
     * The app's own package name, which selects the built-in theme.
     */
    private static final String THEME_DEFAULT = "com.bradaza.appsecurity";

    private static final String THEME_CHRISTMAS = "com.bradaza.appsecurity.theme.christmas";
    private static final String THEME_WINTER = "com.bradaza.appsecurity.theme.winter";
    private static final String THEME_STARWARS = "com.bradaza.appsecurity.theme.starwars";
    private static final String THEME_VALENTINE = "com.bradaza.appsecurity.theme.valentine";
    private static final String THEME_KUNFUPANDA = "com.bradaza.appsecurity.theme.kunfupanda";
    private static final String THEME_MINIONS = "com.bradaza.appsecurity.theme.minions";
    private static final String THEME_VALENTINE_2 = "com.bradaza.appsecurity.theme.valentine2";
    private static final String THEME_FLOWERS = "com.bradaza.appsecurity.theme.flowers";
    private static final String THEME_HALLOWEEN = "com.bradaza.appsecurity.theme.halloween";

    /**
     * Visible to the rest of this package. A new theme needs both an entry here and its own branch
     * in createTheme; without the branch it gets the default creator's theme.
     */
    static final String[] AVAILABLE_THEME_PACKAGE_NAMES =
            {THEME_CHRISTMAS, THEME_WINTER, THEME_STARWARS, THEME_VALENTINE, THEME_KUNFUPANDA, THEME_MINIONS,
                    THEME_VALENTINE_2, THEME_FLOWERS, THEME_HALLOWEEN, THEME_DEFAULT};

    @Override
    public PWTheme createTheme(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int pVersionCode) {

        // Calling equals on the constant keeps a null pPackageName from throwing. Null matches no
        // branch and ends at the default creator.
        if (THEME_CHRISTMAS.equals(pPackageName)) {
            return new ChristmasThemeCompat(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);

        } else if (THEME_WINTER.equals(pPackageName)) {
            return new WinterThemeCompat(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);

        } else if (THEME_STARWARS.equals(pPackageName)) {
            return new StarwarsThemeCompat(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);

        } else if (THEME_VALENTINE.equals(pPackageName)) {
            return new ValentineThemeCompat(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);

        } else if (THEME_KUNFUPANDA.equals(pPackageName)) {
            return new PandaThemeCompat(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);

        } else if (THEME_MINIONS.equals(pPackageName)) {
            return new MinionsThemeCompat(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);

        } else if (THEME_VALENTINE_2.equals(pPackageName)) {
            return new Valentine2ThemeCompat(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);

        } else if (THEME_FLOWERS.equals(pPackageName)) {
            return new FlowersThemeCompat(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);

        } else if (THEME_HALLOWEEN.equals(pPackageName)) {
            return new HalloweenThemeCompat(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);

        } else if (THEME_DEFAULT.equals(pPackageName)) {
            // Only the context is passed on for the built-in theme; the resources, prefix and
            // version code are dropped.
            return new DefaultThemeCompat(pContext);

        } else {
            // Fallback for any package not matched above.
            return ThemeLoader.DEFAULT_CREATOR.createTheme(pContext, pResources, pPackageName, pThemePrefix, pVersionCode);
        }
    }
}
