package com.bradaza.appsecurity.lock;

import android.content.Context;
import android.widget.Toast;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.service.ISuggestStrategy;
import com.bradaza.appsecurity.core.utils.DateUtils;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * Decides when to suggest locking an app and shows the suggestion dialog.
 */
public class SuggestLockStrategy implements ISuggestStrategy {
    private final Context context;
    private final LinkedList<Object> candidates;
    private final LockPrefs lockPrefs;


    private static SuggestLockStrategy instance;

    private String currentAppId;

    /**
     * The first caller's context is kept for the singleton's lifetime.
     */
    public static synchronized SuggestLockStrategy getInstance(Context context) {
        if(instance == null){
            instance = new SuggestLockStrategy(context);
        }
        return instance;
    }

    public SuggestLockStrategy(Context context) {
        this.context = context;
        candidates = new LinkedList<Object>();
        candidates.addAll(Arrays.asList(context.getResources().getStringArray(R.array.featured_apps)));
        candidates.removeAll(Arrays.asList(context.getResources().getStringArray(R.array.exclude_apps)));
        lockPrefs = LockPrefs.getInstance(context);
    }

    private Context getContext() { return context;}

    @Override
    public synchronized String getName() {
        return currentAppId;
    }

    @Override
    public void initialize(final Context context, final String appId, final AppsManager manager, final SettingsManager settingsManager) {
        // Recorded before showing, so the hourly and same-day limits apply even when no dialog
        // appears for lack of overlay permission.
        lockPrefs.recordShown(appId);

        final boolean isNewApp = isNewApp(appId);

        // getName returns this package until either dialog callback clears it.
        currentAppId = appId;

        SystemUIDisplayer.show(context, appId, isNewApp, manager, settingsManager, new SuggestLockDialog.DialogListener() {

            @Override
            public void onLock(SuggestLockDialog dialog) {
                // The dismiss below also fires onCancel, so markSuggested and recordDismiss run
                // again there.
                SuggestLockStrategy.getInstance(context).clearCurrentApp();

                lockPrefs.recordDismiss(appId);
                AppsManager.getInstance(getContext()).markSuggested(appId);
                AppsManager.getInstance(getContext()).addProtectedApp(appId);
                dialog.dismiss();

                Toast.makeText(context,
                        String.format(SuggestLockStrategy.this.context.getString(R.string.pw_suggest_lock_success_toast), PackageManagerHelper.getAppLabel(context, appId)),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SuggestLockDialog dialog) {
                SuggestLockStrategy.getInstance(context).clearCurrentApp();

                AppsManager.getInstance(getContext()).markSuggested(appId);

                if (dialog.isDontAskChecked()) {
                    lockPrefs.recordDontAsk(appId);
                }
                lockPrefs.recordDismiss(appId);
            }
        });
    }

    private synchronized void clearCurrentApp() {
        currentAppId = null;
    }

    @Override
    public boolean shouldSuggest(String appId) {
        // Suggests only featured, non-excluded apps not marked "don't ask". All three time checks
        // must then pass: an hour since any suggestion, not already shown today for this app, and
        // three days since its last dismissal.
        if(candidates.contains(appId) && !lockPrefs.isDontAsk(appId)){
            long lastShowTime = lockPrefs.getLastShownTime();
            // Math.abs also blocks when the clock was moved back. Example: last shown 10:30, now
            // 11:10, so 40 min < 60 and nothing is suggested.
            if(Math.abs(System.currentTimeMillis() - lastShowTime) < TimeUnit.HOURS.toMillis(1)){
                return false;
            }
            long appShowTime = lockPrefs.getShownTime(appId);
            if(DateUtils.isSameDay(appShowTime, System.currentTimeMillis())){
                return false;
            }
            long dismissTime = lockPrefs.getDismissTime(appId);
            if(DateUtils.daysBetween(dismissTime, System.currentTimeMillis()) < 3){
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean isNewApp(String packageName) {
        return !AppsManager.getInstance(getContext()).isSuggested(packageName);
    }


}
