/*
 * Decides whether to offer protection for an app that was just seen and, if so, has the given
 * strategy show the suggestion on the main thread after DELAY_MILLIS. It returns early when there
 * is no strategy, during first launch, when reminders are off, when the package equals the
 * strategy's foreground value, or when the app is already protected.
 */
package com.bradaza.appsecurity.core.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.service.ISuggestStrategy;
import com.bradaza.appsecurity.core.utils.SettingsManager;

import java.util.Set;

public class SuggestProtectionCase {

    private Handler mUIHandler;
    private final Context mContext;
    private final AppsManager mAppsManager;
    private SettingsManager mSettingsManager;
    private String mMyPackageName;

    /**
     * Delay in milliseconds before the suggestion is shown.
     */
    public static final int DELAY_MILLIS = 2000;

    public SuggestProtectionCase(Context pContext) {
        mUIHandler = new Handler(Looper.getMainLooper());
        mContext = pContext.getApplicationContext();
        mAppsManager = AppsManager.with(mContext);
        mSettingsManager = SettingsManager.with(mContext);
        mMyPackageName = mContext.getPackageName();
    }

    public void handle(final String pPackageName, final ISuggestStrategy pSuggestStrategy) {

        if (pSuggestStrategy == null) {
            return;
        }
        if (mAppsManager.isFirstLaunch()) {
            return;
        }

        if (!mSettingsManager.isRemindAboutApps()) {
            return;
        }

        if (pPackageName.equals(pSuggestStrategy.getForeground())) {
            return;
        }
        Set<String> lockedApps = mAppsManager.getAppsProtected();
        if (!lockedApps.contains(pPackageName)) {
            if (pSuggestStrategy.needToShow(pPackageName)) {
                // All conditions are checked only here; the delayed task runs show without
                // checking them again.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pSuggestStrategy.show(mContext, pPackageName, mAppsManager, mSettingsManager);
                    }
                }, DELAY_MILLIS);
            }
        }
    }
}
