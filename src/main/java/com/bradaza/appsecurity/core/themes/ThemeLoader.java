/*
 * Discovers theme packages by asking the PackageManager for activities that answer THEME_ACTION,
 * reads each package's "themes_prefix" string array, and turns every prefix into a PWTheme through
 * an IThemeCreator. The two-argument loadTheme, the empty theme closing loadThemes, emptyTheme and
 * fromPackage all read the shared static THEME_CREATOR at call time, so replacing it changes what
 * each of them builds. A package whose resources, array or version cannot be read is logged and
 * skipped, or replaced by the empty theme in fromPackage.
 */
package com.bradaza.appsecurity.core.themes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Theme loader
 */
public class ThemeLoader {

    public static final String THEME_ACTION = "com.bradaza.appsecurity.theme";
    public static final IThemeCreator
            DEFAULT_CREATOR = new IThemeCreator() {
        @Override
        public final PWTheme createTheme(Context pContext, Resources pResources, String pPackageName, String pThemePrefix, int pVersionCode) {
            // The host app's own package yields a DefaultTheme that ignores the resources and
            // prefix, which is why emptyTheme can pass null for both; any other package is built
            // from its resources with PWTheme.create.
            return pContext.getPackageName().equals(pPackageName) ? new DefaultTheme(pContext) :
                    PWTheme.create(pContext, pResources, pPackageName, pThemePrefix);
        }
    };

    /**
     * Public and mutable; assign a custom creator before loading themes so that every method here
     * that takes no creator uses it.
     */
    public static IThemeCreator THEME_CREATOR = DEFAULT_CREATOR;

    /**
     * Returns the first theme built from the first matching package, or null when the package has
     * no matching activity or no prefix could be turned into a theme.
     */
    public static PWTheme loadTheme(Context pContext, String pPackageName, IThemeCreator pThemeCreator) {
        List<PWTheme> lPWThemes = new LinkedList<>();

        PackageManager packageManager = pContext.getPackageManager();
        Intent themeIntent = new Intent(THEME_ACTION);
        // Limits the query to pPackageName, so only that package's activities can match.
        themeIntent.setPackage(pPackageName);

        List<ResolveInfo> themePacks = packageManager.queryIntentActivities(themeIntent, 0);
        for (ResolveInfo lResolveInfo : themePacks) {
            try {
                Resources lResources = packageManager.getResourcesForApplication(lResolveInfo.activityInfo.packageName);
                // getIdentifier returns 0 when the package has no "themes_prefix" array;
                // getStringArray(0) then throws Resources.NotFoundException, which the catch below
                // absorbs, so such a package yields no themes.
                int prefixesId = lResources.getIdentifier("themes_prefix", "array", lResolveInfo.activityInfo.packageName);
                String[] prefixes = lResources.getStringArray(prefixesId);
                for (String pThemePrefix : prefixes) {
                    // The package version is looked up again for every prefix; a prefix array of
                    // two entries produces two themes from the same resources.
                    lPWThemes.add(pThemeCreator.createTheme(pContext, lResources,
                            lResolveInfo.activityInfo.packageName, pThemePrefix, appVersion(packageManager, lResolveInfo.activityInfo.packageName)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lPWThemes.size() > 0 ? lPWThemes.get(0) : null;
    }

    public static PWTheme loadTheme(Context pContext, String pPackageName) {
        return loadTheme(pContext, pPackageName, THEME_CREATOR);
    }

    private static int appVersion(PackageManager pPackageManager, String pPackageName) throws PackageManager.NameNotFoundException {
        PackageInfo lPackageInfo = pPackageManager.getPackageInfo(pPackageName, PackageManager.GET_META_DATA);
        return lPackageInfo.versionCode;
    }

    /**
     * Unlike loadTheme, the query has no package filter, so themes from every installed package
     * that answers THEME_ACTION are gathered, in the order the PackageManager reports them.
     */
    public static List<PWTheme> loadThemes(Context pContext, IThemeCreator pThemeCreator) {
        List<PWTheme> lPWThemes = new LinkedList<>();
        PackageManager packageManager = pContext.getPackageManager();
        Intent themeIntent = new Intent(THEME_ACTION);
        List<ResolveInfo> themePacks = packageManager.queryIntentActivities(themeIntent, 0);
        for (ResolveInfo lResolveInfo : themePacks) {
            try {
                Resources lResources = packageManager.getResourcesForApplication(lResolveInfo.activityInfo.packageName);
                int prefixesId = lResources.getIdentifier("themes_prefix", "array", lResolveInfo.activityInfo.packageName);
                String[] prefixes = lResources.getStringArray(prefixesId);
                for (String pThemePrefix : prefixes) {
                    lPWThemes.add(pThemeCreator.createTheme(pContext, lResources,
                            lResolveInfo.activityInfo.packageName, pThemePrefix,
                            appVersion(packageManager, lResolveInfo.activityInfo.packageName)));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Appended after all discovered themes, so the returned list is never empty and its last
        // entry is the empty theme.
        lPWThemes.add(emptyTheme(pContext));
        return lPWThemes;
    }

    public static PWTheme emptyTheme(Context pContext) {
        return THEME_CREATOR.createTheme(pContext, null, pContext.getPackageName(), null, 0);
    }

    /**
     * Expects the keys "package_name" and "prefix"; a missing or empty package name yields the
     * empty theme.
     */
    public static PWTheme fromBundle(Context pContext, Bundle pArgs) {
        String packageName = pArgs.getString("package_name");
        String prefix = pArgs.getString("prefix");
        return fromPackage(pContext, packageName, prefix);
    }

    /**
     * pCurrentTheme is a package name; null or empty yields the empty theme, and so does any
     * failure to read that package's resources or version, so callers get a theme instead of an
     * exception.
     */
    public static PWTheme fromPackage(Context pContext, String pCurrentTheme, String pThemePrefix) {
        PackageManager packageManager = pContext.getPackageManager();
        if (TextUtils.isEmpty(pCurrentTheme)) {
            return emptyTheme(pContext);
        } else {
            try {
                Resources resourcesForApplication = packageManager.getResourcesForApplication(pCurrentTheme);
                return THEME_CREATOR.createTheme(pContext, resourcesForApplication, pCurrentTheme, pThemePrefix,
                        appVersion(packageManager, pCurrentTheme));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return emptyTheme(pContext);
        }
    }

    /**
     * True when the package has at least one activity for THEME_ACTION; its "themes_prefix" array
     * is not checked, so loadTheme can still return null for a package that passes here.
     */
    public static boolean isThemePackage(Context pContext, String pPackageName) {
        PackageManager packageManager = pContext.getPackageManager();
        Intent themeIntent = new Intent(THEME_ACTION);
        themeIntent.setPackage(pPackageName);
        List<ResolveInfo> themePacks = packageManager.queryIntentActivities(themeIntent, 0);
        return themePacks.size() > 0;
    }
}
