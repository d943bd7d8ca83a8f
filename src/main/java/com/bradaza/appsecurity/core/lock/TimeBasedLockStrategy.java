/*
 * Base lock policy: an app needs the lock screen when it is in the protected set, AppsManager
 * reports it locked, the first launch is over, validAppLaunchTimeout agrees and, for this app
 * itself, the activity rule passes. Here the timeout check always passes; subclasses override it
 * to add their time or screen-off rules. When a protected app is not locked, a custom toast is
 * shown on the main thread if notifications are allowed for it. The lifecycle callbacks and clear
 * do nothing here.
 */
package com.bradaza.appsecurity.core.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.R;
import com.bradaza.appsecurity.core.service.BaseSecretService;
import com.bradaza.appsecurity.core.service.PackageUsageStatsInfo;

import java.util.Set;

public class TimeBasedLockStrategy implements ILockStrategy {

    protected final Context mContext;
    protected final AppsManager mAppsManager;
    protected final String mPackageName;
    protected Set<String> mAppsProtected;
    private Handler handlerUi;

    public TimeBasedLockStrategy(Context pContext) {
        mContext = pContext.getApplicationContext();
        mAppsManager = AppsManager.with(mContext);
        mPackageName = mContext.getPackageName();
        handlerUi = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean isProtected(PackageUsageStatsInfo info) {
        // Re-read on every call, so changes to the protected set apply from the next sample.
        mAppsProtected = mAppsManager.getAppsProtected();
        boolean isProtected = mAppsProtected.contains(info.getPackageName());
        // This app is not protected while it is unblocked, except during first launch.
        if (info.getPackageName().equals(mPackageName)) {
            if (!mAppsManager.isFirstLaunch() && mAppsManager.isUnblocked(info.getPackageName())) {
                isProtected = false;
            }
        }

        if (info.getPackageName() != null && isProtected) {
            boolean isLocked = mAppsManager.isLocked(info.getPackageName(),
                    info.getPackageName().equals(mPackageName));
            boolean isFirstLaunch = mAppsManager.isFirstLaunch();
            // The toast only informs; it does not affect the result computed below.
            if (!isLocked && !isFirstLaunch && mAppsManager.isAllowShowNotification(info.getPackageName())) {
                handlerUi.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = new Toast(mContext);
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        View toastView = inflater.inflate(R.layout.toast_no_lock_screen_show, null);
                        TextView message = (TextView) toastView.findViewById(R.id.message);
                        // Permissive mode selects a different message string.
                        if (mAppsManager.isPermissiveMode()) {
                            message.setText(R.string.notification_no_lock_screen_show_permissive);
                        } else {
                            message.setText(R.string.notification_no_lock_screen_show);
                        }
                        toast.setView(toastView);
                        toast.show();
                    }
                });
            }
            // The && chain short-circuits, so the timeout check and the self-protection rule run
            // only when the app is locked and the first launch is over.
            isProtected = isLocked && !isFirstLaunch
                    && validAppLaunchTimeout(info.getPackageName())
                    && handleSelfProtection(info);
        }

        return isProtected;
    }

    /**
     * With PROTECT_SELF, every activity of this app except the whitelisted ones is locked;
     * otherwise only blacklisted ones are. Other packages always pass.
     */
    private boolean handleSelfProtection(PackageUsageStatsInfo info) {
        if (info.getPackageName().equals(mPackageName)) {
            if (BaseSecretService.PROTECT_SELF) {
                return !mAppsManager.isActivityWhitelisted(info.getClassName());
            } else {
                return mAppsManager.isActivityBlacklisted(info.getClassName());
            }
        }
        return true;
    }

    /**
     * Default that subclasses override; true means this rule does not block locking.
     */
    protected boolean validAppLaunchTimeout(String pPackageName) {
        return true;
    }

    @Override
    public void onLockShown() {
        // no-op
    }

    @Override
    public void onLockSuccess() {
        // no-op
    }

    @Override
    public void onLockFailed() {
        // no-op
    }

    @Override
    public void clear() {
        // no-op
    }
}
