package com.bradaza.appsecurity.core.utils.packages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Asks the package manager for every launcher activity in one query.
 */
public class NativeAppsFetcher {
    /**
     * Returns null when the query fails, so that AdbAppsFetcher is tried instead.
     */
    public static List<ResolveInfo> load(Context pContext) {
        try {
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            return pContext.getPackageManager().queryIntentActivities(mainIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
