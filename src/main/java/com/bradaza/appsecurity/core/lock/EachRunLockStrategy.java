/*
 * Requires the lock for another app once the lock timeout has passed since its last unlock; this
 * app's own package always passes. Example: a timeout of 0 makes every launch pass.
 */
package com.bradaza.appsecurity.core.lock;

import android.content.Context;

public class EachRunLockStrategy extends TimeBasedLockStrategy {
    public EachRunLockStrategy(Context pContext) {
        super(pContext);
    }

    @Override
    protected boolean validAppLaunchTimeout(String pPackageName) {
        if (!mPackageName.equals(pPackageName)) {
            long lockTimeout = mAppsManager.getLockTimeout();
            long appLastSuccess = mAppsManager.getAppSuccessTime(pPackageName);

            return Math.abs(System.currentTimeMillis() - appLastSuccess) >= lockTimeout;
        }
        return true;
    }
}
