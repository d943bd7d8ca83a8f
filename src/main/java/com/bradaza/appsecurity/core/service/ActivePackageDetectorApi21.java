/*
 * Reads usage events from the last ten minutes through UsageStatsManager and keeps only the final
 * one. It reports that event's activity when the event moved it to the foreground. While the same
 * activity stays in front, each poll reports it again, so callers see repeats.
 */
package com.bradaza.appsecurity.core.service;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
class ActivePackageDetectorApi21 implements ActivePackageDetector {

    private final UsageStatsManager mUsageStatsManager;

    ActivePackageDetectorApi21(Context context) {
        mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @Override
    public List<PackageUsageStatsInfo> getActivePackages() {
        List<PackageUsageStatsInfo> packages = new ArrayList<>();
        long time = System.currentTimeMillis();
        // The window is 1000 * 60 * 10 = 600000 ms, reaching ten minutes back from now.
        UsageEvents usageEvents = mUsageStatsManager.queryEvents(time - 1000 * 60 * 10, time);
        UsageEvents.Event event = new UsageEvents.Event();
        // Only the last event in the window is of interest
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
        }
        if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
            packages.clear();
            // A foreground event without a class name leaves the list empty.
            if (!TextUtils.isEmpty(event.getClassName()))
                packages.add(new PackageUsageStatsInfo(event.getClassName(), event.getPackageName()));
        }

        return packages;
    }
}
