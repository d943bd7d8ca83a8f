/*
 * Finds the top activity through ActivityManager.getRunningTasks(1). It reports that activity only
 * when its class name differs from the one seen on the previous call. Repeated polls of the same
 * activity therefore return an empty list.
 */
package com.bradaza.appsecurity.core.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class ActivePackageDetectorApi15 implements ActivePackageDetector {
    private static final Object lock = new Object();
    private final ActivityManager am;

    ActivePackageDetectorApi15(Context context) {
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public List<PackageUsageStatsInfo> getActivePackages() {

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        List<PackageUsageStatsInfo> packages = new ArrayList<>();
        if (taskInfo.size() > 0) {
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            // The lock is static while topActivity belongs to the instance, so callers of every
            // instance are serialised around the compare-and-update.
            synchronized (lock) {
                if (!topActivity.equals(componentInfo.getClassName())) {
                    topActivity = componentInfo.getClassName();
                    packages.add(new PackageUsageStatsInfo(componentInfo.getClassName(), componentInfo.getPackageName()));
                }
            }
        }

        return packages;
    }

    /**
     * Starts empty so that the first poll reports the activity it finds on top.
     */
    private String topActivity = "";

}
