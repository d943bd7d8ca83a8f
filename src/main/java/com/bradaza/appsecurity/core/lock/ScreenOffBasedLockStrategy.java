/*
 * Requires the lock for another app when the screen has gone off since that app's last unlock. A
 * receiver running on its own HandlerThread stores the time of each screen-off broadcast in
 * Storage prefs, and validAppLaunchTimeout compares that time with the app's last success time.
 * The constructor registers the receiver and seeds the time when none is stored; clear unregisters
 * it and stops the thread, so screen-off tracking ends then.
 */
package com.bradaza.appsecurity.core.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.bradaza.appsecurity.core.storage.Storage;

public class ScreenOffBasedLockStrategy extends TimeBasedLockStrategy {

    private static final String KEY_SCREEN_OFF_TIME = "key_screen_off_time";

    private BroadcastReceiver mScreenReceiver = new ScreenStateBroadcastReceiver();
    private HandlerThread mHandlerThread;

    @Override
    public void clear() {
        super.clear();
        try {
            mContext.unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandlerThread.quit();
    }

    /**
     * Sets the stored time to now, so every app unlocked before this moment needs the lock again.
     */
    public static void reset(Context pContext) {
        updateScreenOffTime(pContext);
    }

    public ScreenOffBasedLockStrategy(Context pContext) {
        super(pContext);

        registerReceiver();

        long screenOffTime = getScreenOffTime();
        // 0 means no time is stored yet. Seeding it with now makes apps unlocked before this point
        // need the lock.
        if (screenOffTime == 0) {
            updateScreenOffTime(mContext);
        }
    }

    private void registerReceiver() {
        IntentFilter lIntentFilter = new IntentFilter();
        lIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        mHandlerThread = new HandlerThread("ScreenOffReceiverThread");
        mHandlerThread.start();
        // Passing this handler makes onReceive run on the HandlerThread rather than the main
        // thread.
        mContext.registerReceiver(mScreenReceiver, lIntentFilter, null, new Handler(mHandlerThread.getLooper()));
    }

    @Override
    protected boolean validAppLaunchTimeout(String pPackageName) {
        if (!mPackageName.equals(pPackageName)) {
            long screenOffTime = getScreenOffTime();
            long appLastSuccess = mAppsManager.getAppSuccessTime(pPackageName);
            // Example: last success at 500 and screen off at 700 gives valid false, so the method
            // returns true and the lock is required.
            boolean valid = appLastSuccess >= screenOffTime;
            return !valid;
        }
        return true;
    }

    private long getScreenOffTime() {
        return Storage.get(mContext).getPrefs().getLong(KEY_SCREEN_OFF_TIME, 0);
    }

    private static void updateScreenOffTime(Context pContext) {
        Storage.get(pContext).getPrefs()
                .putLong(KEY_SCREEN_OFF_TIME, System.currentTimeMillis());
    }

    public final class ScreenStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context pContext, Intent pIntent) {
            updateScreenOffTime(pContext);
        }
    }
}
