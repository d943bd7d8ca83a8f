/*
 * Decides when to suggest locking an app, and shows that suggestion. Candidates are the featured
 * packages minus the excluded ones. needToShow checks a don't-ask flag, a one-hour gap across all
 * apps, a limit of one suggestion per app per day and a three-day wait after a dismissal, all
 * using times stored in LockPrefs. show records when the suggestion was shown and which package it
 * is for. Each dialog callback marks the app as suggested and records the dismiss time.
 */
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

public class SuggestLockStrategy implements ISuggestStrategy {
    private final Context context;
    private final LinkedList<String> candidates;
    private final LockPrefs lockPrefs;


    /**
     * Created by the first getInstance call and kept from then on, together with that caller's
     * context.
     */
    private static SuggestLockStrategy instance;

    /**
     * Package whose suggestion is on screen, or null. getForeground and clearCurrentApp read and
     * write it under the instance lock.
     */
    private String currentAppId;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static synchronized SuggestLockStrategy getInstance(Context context) {
        if(instance == null){
            instance = new SuggestLockStrategy(context);
        }
        return instance;
    }

    public SuggestLockStrategy(Context context) {
        this.context = context;
        candidates = new LinkedList<String>();
        candidates.addAll(Arrays.asList(context.getResources().getStringArray(R.array.featured_apps)));
        candidates.removeAll(Arrays.asList(context.getResources().getStringArray(R.array.exclude_apps)));
        lockPrefs = LockPrefs.with(context);
    }

    private Context getContext() { return context;}

    @Override
    public synchronized String getForeground() {
        return currentAppId;
    }

    @Override
    public void show(final Context context, final String appId, final AppsManager manager, final SettingsManager settingsManager) {
        // Recorded before display, so the showing counts even when SystemUIDisplayer skips the
        // dialog for lack of overlay permission.
        lockPrefs.updateSuggestShown(appId);

        // Computed before any callback can call setSuggested, so an app not yet marked suggested
        // gets the new-app prompt.
        final boolean isNewApp = isNewApp(appId);

        // getForeground returns this package until either dialog callback clears it.
        currentAppId = appId;

        SystemUIDisplayer.show(context, appId, isNewApp, manager, settingsManager, new SuggestLockDialog.DialogListener() {

            @Override
            public void onLock(SuggestLockDialog dialog) {
                // The dismiss below also fires onCancel, so setSuggested and updateDismissTime run
                // again there.
                SuggestLockStrategy.getInstance(context).clearCurrentApp();

                lockPrefs.updateDismissTime(appId);
                AppsManager.with(getContext()).setSuggested(appId);
                AppsManager.with(getContext()).protectApp(appId);
                dialog.dismiss();

                Toast.makeText(context,
                        String.format(SuggestLockStrategy.this.context.getString(R.string.pw_suggest_lock_success_toast), PackageManagerHelper.loadAppLabel(context, appId)),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SuggestLockDialog dialog) {
                SuggestLockStrategy.getInstance(context).clearCurrentApp();

                AppsManager.with(getContext()).setSuggested(appId);

                if (dialog.isDontAskChecked()) {
                    lockPrefs.setDontAsk(appId);
                }
                lockPrefs.updateDismissTime(appId);
            }
        });
    }

    private synchronized void clearCurrentApp() {
        currentAppId = null;
    }

    @Override
    public boolean needToShow(String appId) {
        if(candidates.contains(appId) && !lockPrefs.isDontAskSuggest(appId)){
            // Gap across all apps: a suggestion for any app in the last hour blocks every app.
            // Because of Math.abs, a stored time up to an hour ahead of the clock blocks too.
            long lastShowTime = lockPrefs.getLastSuggestShown();
            if(Math.abs(System.currentTimeMillis() - lastShowTime) < TimeUnit.HOURS.toMillis(1)){
                return false;
            }
            long appShowTime = lockPrefs.getLastSuggestShown(appId);
            // One suggestion per app per calendar day, as DateUtils judges a day.
            if(DateUtils.isSameDay(appShowTime, System.currentTimeMillis())){
                return false;
            }
            long dismissTime = lockPrefs.getLastSuggestDismiss(appId);
            // For example, if daysAgo reports 2, then 2 < 3 and the result is false. At 3 or more
            // it returns true, provided the earlier checks passed.
            if(DateUtils.daysAgo(dismissTime, System.currentTimeMillis()) < 3){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * An app counts as new until a dialog callback has marked it suggested.
     */
    private boolean isNewApp(String packageName) {
        return !AppsManager.with(getContext()).isSuggested(packageName);
    }


}
