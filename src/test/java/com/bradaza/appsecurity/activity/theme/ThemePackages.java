package com.bradaza.appsecurity.activity.theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.bradaza.appsecurity.core.themes.ThemeLoader;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Installs a theme package on the Robolectric phone. Robolectric can't give another package's
 * resources, so the package's are the app's own, read under the theme package's name: its
 * "themes_prefix" array holds one prefix, and its strings (e.g. pw_winter_theme_name) are the
 * app's strings of that prefix.
 */
public final class ThemePackages {
    private static final int PREFIXES = 0x7f7f0001;

    private ThemePackages() {
    }

    public static void install(Context pContext, String pPackage, final String pPrefix) {
        PackageInfo lInfo = new PackageInfo();
        lInfo.packageName = pPackage;
        lInfo.versionCode = 30;
        lInfo.applicationInfo = new ApplicationInfo();
        lInfo.applicationInfo.packageName = pPackage;
        shadowOf(pContext.getPackageManager()).installPackage(lInfo);

        ResolveInfo lTheme = new ResolveInfo();
        lTheme.activityInfo = new ActivityInfo();
        lTheme.activityInfo.packageName = pPackage;
        lTheme.activityInfo.name = pPackage + ".ThemeActivity";
        shadowOf(pContext.getPackageManager()).addResolveInfoForIntent(new Intent(ThemeLoader.THEME_ACTION), lTheme);
        shadowOf(pContext.getPackageManager()).addResolveInfoForIntent(new Intent(ThemeLoader.THEME_ACTION).setPackage(pPackage), lTheme);

        final Resources lApp = pContext.getResources();
        final String lAppPackage = pContext.getPackageName();
        ShadowPackageManager.resources.put(pPackage, new Resources(lApp.getAssets(), lApp.getDisplayMetrics(), lApp.getConfiguration()) {
            @Override
            public int getIdentifier(String pName, String pType, String pDefPackage) {
                return "themes_prefix".equals(pName) ? PREFIXES : super.getIdentifier(pName, pType, lAppPackage);
            }

            @Override
            public String[] getStringArray(int pId) {
                return pId == PREFIXES ? new String[]{pPrefix} : super.getStringArray(pId);
            }
        });
    }
}
