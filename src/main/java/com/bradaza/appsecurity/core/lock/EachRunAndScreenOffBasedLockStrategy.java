/*
 * Requires the lock for another app when its last unlock is older than the lock timeout. Within
 * the timeout it falls back to the screen-off rule, so it also locks if the screen went off after
 * that unlock. This app's own package always passes.
 */
package com.bradaza.appsecurity.core.lock;

import android.content.Context;

public class EachRunAndScreenOffBasedLockStrategy extends ScreenOffBasedLockStrategy {
    public EachRunAndScreenOffBasedLockStrategy(Context pContext) {
        super(pContext);
    }

    @Override
    protected boolean validAppLaunchTimeout(String pPackageName) {
        if (!mPackageName.equals(pPackageName)) {
            long lockTimeout = mAppsManager.getLockTimeout();
            long appLastSuccess = mAppsManager.getAppSuccessTime(pPackageName);

            boolean timeoutSuccess = Math.abs(System.currentTimeMillis() - appLastSuccess) >= lockTimeout;
            if (!timeoutSuccess) {
                return super.validAppLaunchTimeout(pPackageName);
            }
        }
        return true;
    }
}
