/*
 * Decides, for each usage-stats sample, whether the foreground app or a tracked activity changed
 * since the previous sample, keeping the last package and the last whitelisted activity seen.
 * clear() parks the current package in mWaitChanged, so later samples from that same package
 * report no change until a different package appears. Every method is synchronized, so samples and
 * calls from other threads see one consistent state.
 */
package com.bradaza.appsecurity.core.lock;

import android.content.Context;
import android.text.TextUtils;

import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.service.PackageUsageStatsInfo;

public class AppChangedDetector {

    private final String mPackageName;
    private final Context mContext;
    /**
     * Last whitelisted activity seen in the current app; null when none has been seen or after a
     * change is reported.
     */
    private transient String lastUsedActivity;
    private transient String mLastUsedAppId;
    private String mWaitChanged;
    private final AppsManager appsManager;

    public AppChangedDetector(Context pContext) {
        mContext = pContext.getApplicationContext();
        mPackageName = mContext.getPackageName();
        appsManager = AppsManager.with(mContext);
    }

    public synchronized boolean wasAppChanged(PackageUsageStatsInfo info) {
        boolean result = false;

        /* app changed since the last check or nothing was recorded yet */
        if (!TextUtils.equals(mLastUsedAppId, info.getPackageName())) {
            result = true;
            lastUsedActivity = null;
        }

        // Only whitelisted activities are tracked. Moving from one of them to another activity of
        // the same app counts as a change once, then tracking resets; so does an app change.
        if (appsManager.isActivityWhitelisted(info.getClassName())) {
            lastUsedActivity = info.getClassName();
        }
        boolean appUsed = lastUsedActivity != null;

        if (!result && appUsed && !lastUsedActivity.equals(info.getClassName())) {
            lastUsedActivity = null;
            result = true;
        }

        // A change is suppressed when the previous package was one of these three system packages.
        if ("com.google.android.packageinstaller".equals(mLastUsedAppId)
                || "com.android.packageinstaller".equals(mLastUsedAppId)
                || "com.google.android.gms".equals(mLastUsedAppId)) {
            result = false;
        }

        // Example: clear() while in A sets the wait value to A and the last package to null. A
        // sample from A then finds a change (null vs A), but the wait match forces false. A sample
        // from B returns true, drops the wait and records B.
        if (mWaitChanged != null) {
            if (info.getPackageName().equals(mWaitChanged)) {
                result = false;
            } else {
                mWaitChanged = null;
                mLastUsedAppId = info.getPackageName();
            }
        } else {
            mLastUsedAppId = info.getPackageName();
        }

        return result;
    }

    public synchronized void clear() {
        mWaitChanged = mLastUsedAppId;
        mLastUsedAppId = null;
    }

    /**
     * Does not touch mWaitChanged, so a pending wait still applies.
     */
    public synchronized void setCurrent(String pCurrent) {
        mLastUsedAppId = pCurrent;
    }

    public synchronized String getCurrentApp() {
        return mLastUsedAppId;
    }
}
