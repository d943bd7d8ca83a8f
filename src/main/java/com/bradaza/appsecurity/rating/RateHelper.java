/*
 * Decides when to prompt for a rating and keeps usage counters in preferences. A single gate time,
 * PREF_MAIN_DO_NOT_SHOW_UNTIL_TIME, blocks the prompt until it passes, and the first construction
 * sets it two days ahead. Adding apps, unlocking apps and tracker events for a successful cover
 * unlock each update counters and call checkShowLock, which shows RateDialog once the gate has
 * passed. The chosen rating moves the gate forward and may open a follow-up dialog. The
 * constructor registers this object with NewPWTracker so that track() receives events.
 */
package com.bradaza.appsecurity.rating;

import android.content.Context;

import com.bradaza.appsecurity.MainHelper;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.storage.PrefStorage;
import com.bradaza.appsecurity.core.storage.Storage;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.INewTrackDelegate;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.core.tracking.PWTrackKeys;
import com.bradaza.appsecurity.core.utils.SettingsManager;

import java.util.Calendar;

public class RateHelper implements INewTrackDelegate {
    private static RateHelper instance;

    private static final String PREF_LOCK_APPS_COUNTER = "pref_lock_apps_counter";
    private static final String PREF_UNCOVER_APPS_COUNTER = "pref_uncover_apps_counter";
    private static final String PREF_HIDE_PHOTO_COUNTER = "pref_hide_photo_counter";
    public static final String PREF_RATE_APPS_COUNTER = "pref_rate_apps_counter";
    public static final String PREF_APP_VERSION = "pref_app_version";
    public static final String PREF_MAIN_DO_NOT_SHOW_UNTIL_TIME = "pref_main_do_not_show_until_time";
    private static final int PREF_RATE_APPS_COUNTER_MAX_VALUE = 100;
    private final PrefStorage mPrefs;
    private Context context;

    /**
     * The first context passed is kept for the life of the singleton; later arguments are ignored.
     */
    public static synchronized RateHelper get(final Context pContext) {
        if (instance == null) {
            instance = new RateHelper(pContext);
        }
        return instance;
    }

    public RateHelper(Context context) {
        this.context = context;
        mPrefs = Storage.get(context).getPrefs();

        checkAppUpdate();

        NewPWTracker.addDelegate(this);
    }

    private void checkAppUpdate() {
        // A value of 0 means the gate was never set, as on the first run.
        if (mPrefs.getLong(PREF_MAIN_DO_NOT_SHOW_UNTIL_TIME, 0) == 0) {
            final Calendar calendar = Calendar.getInstance();
            // Adding 2 to DAY_OF_WEEK moves the date two days ahead.
            calendar.add(Calendar.DAY_OF_WEEK, 2);

            mPrefs.putLong(PREF_MAIN_DO_NOT_SHOW_UNTIL_TIME, calendar.getTimeInMillis());
        }

        // A missing version reads as 1806, so only a stored lower value calls resetCounters, which
        // records 1806.
        int version = mPrefs.getInt(PREF_APP_VERSION, 1806);
        if (1806 > version) {

            resetCounters();
        }
    }

    private void resetCounters() {
        mPrefs.putInt(PREF_APP_VERSION, 1806);
    }

    public void trackAppAdd(int pSize) {
        int currentCounter = mPrefs.getInt(PREF_RATE_APPS_COUNTER, 0);
        currentCounter += pSize;
        // The count is stored modulo 100, keeping it in 0 to 99: 98 plus 5 gives 103, saved as 3.
        mPrefs.putInt(PREF_RATE_APPS_COUNTER, currentCounter % PREF_RATE_APPS_COUNTER_MAX_VALUE);

        // Only a positive size can trigger the prompt.
        if (pSize > 0) {
            checkShowLock(context);
        }
    }

    /**
     * True when the stored count is a multiple of pCount, including 0. Zero or negative pCount
     * returns false.
     */
    public boolean wasEqualOrMoreThanAppAdded(int pCount) {
        int currentCounter = mPrefs.getInt(PREF_RATE_APPS_COUNTER, 0);

        return (pCount > 0 && (currentCounter % pCount) == 0);
    }

    public boolean wasFiveAppsUnlocked() {
        int currentCounter = mPrefs.getInt(PREF_LOCK_APPS_COUNTER, 0);

        // True at 0, 5, 10 and so on, which includes before any unlock.
        return (currentCounter % 5) == 0;
    }

    public boolean wasUncoverThirdApp(String packageName) {
        // Reads the per-package count stored under the prefix, a colon and the package name; true
        // at 0, 3, 6 and so on.
        int currentCounter = mPrefs.getInt(PREF_UNCOVER_APPS_COUNTER + ":" + packageName, 0);

        return (currentCounter % 3) == 0;
    }

    public boolean wasPhotoHiddenTimes(int pCount) {
        // The comparison is strictly greater: with pCount 3, the stored count must be 4 or more.
        return mPrefs.getInt(PREF_HIDE_PHOTO_COUNTER, 0) > pCount;
    }

    public void appUnlock(String pPackageName) {
        // Raises both the total counter and the per-package counter, then checks the prompt gate.
        int currentCounter = mPrefs.getInt(PREF_LOCK_APPS_COUNTER, 0);
        currentCounter++;
        mPrefs.putInt(PREF_LOCK_APPS_COUNTER, currentCounter);

        int unlockCounter = mPrefs.getInt(PREF_LOCK_APPS_COUNTER + ":" + pPackageName, 0);
        unlockCounter++;
        mPrefs.putInt(PREF_LOCK_APPS_COUNTER + ":" + pPackageName, unlockCounter);

        checkShowLock(context);
    }

    private void appUncover(String pPackageName) {
        int currentCounter = mPrefs.getInt(PREF_UNCOVER_APPS_COUNTER, 0);
        currentCounter++;
        mPrefs.putInt(PREF_UNCOVER_APPS_COUNTER, currentCounter);

        int uncoverCounter = mPrefs.getInt(PREF_UNCOVER_APPS_COUNTER + ":" + pPackageName, 0);
        uncoverCounter++;
        mPrefs.putInt(PREF_UNCOVER_APPS_COUNTER + ":" + pPackageName, uncoverCounter);

        checkShowLock(context);
    }

    @Override
    public void track(Event pEvent) {
        // Only a successful unlock on the cover screen counts, and its app_name value becomes the
        // per-package key.
        if (pEvent.getScreen() == PWTrackKeys.Screens.COVER
                && pEvent.getAction() == PWTrackKeys.Actions.SUCCESS
                && pEvent.getEvent() == PWTrackKeys.Events.UNLOCK) {

            appUncover(pEvent.getString("app_name"));
        }
    }

    public void checkShowLock(final Context pContext) {
        if (isMainShowTime()) {
            showMain(pContext);
        }
    }

    private void showMain(final Context context) {
        // The dialog is a system alert window, so nothing is shown unless the overlay setting is
        // enabled.
        if (SettingsManager.with(context).isOverDrawEnabled()) {
            String[] rateDescription = context.getResources().getStringArray(R.array.pw_rate_description);

            final RateDialog lRateDialog = new RateDialog(rateDescription);
            lRateDialog.setRateListener(new RateDialog.OnRateListener() {
                @Override
                public void onRate(int pRate) {
                    final Calendar lCalendar = Calendar.getInstance();
                    // The rating decides how far the gate moves: for example, 3 stars opens the
                    // support dialog and blocks the prompt for one month.
                    switch (pRate) {
                        case 0: {
                            // A rating of 0, as when the dialog closes without one, asks again in
                            // a week.
                            lCalendar.add(Calendar.WEEK_OF_MONTH, 1);
                        }
                        break;
                        case 5: {
                            // Five stars push the gate 100 years out and offer the store page.
                            lCalendar.add(Calendar.YEAR, 100);
                            showMainRateUsDialog(context);
                        }
                        break;
                        default: {
                            showMainSupportDialog(context);
                            lCalendar.add(Calendar.MONTH, 1);
                        }
                        break;

                    }

                    // Written for every outcome, so each prompt that is shown moves the gate
                    // ahead.
                    updateMainShown(lCalendar.getTimeInMillis());
                }
            });
            lRateDialog.show(context);
        }
    }

    private void showMainRateUsDialog(final Context pActivity) {
        final RateUsDialog lRateUsDialog = new RateUsDialog();
        lRateUsDialog.setListener(new RateListener() {
            @Override
            public void onClickPositive() {
                // Positive opens the Play Store; negative does nothing beyond the dismiss.
                MainHelper.create(pActivity).openPlayStore();
            }

            @Override
            public void onClickNegative() {
            }
        });
        lRateUsDialog.show(pActivity);
    }

    private void showMainSupportDialog(final Context pActivity) {
        final SupportDialog lSupportDialog = new SupportDialog();
        lSupportDialog.setListener(new RateListener() {
            @Override
            public void onClickPositive() {
                // Positive opens feedback, and negative opens the help center.
                MainHelper.create(pActivity).openFeedback();
            }

            @Override
            public void onClickNegative() {
                MainHelper.create(pActivity).openHelpCenter();
            }
        });
        lSupportDialog.show(pActivity);
    }


    private void updateMainShown(long pTimeInMillis) {
        mPrefs.putLong(PREF_MAIN_DO_NOT_SHOW_UNTIL_TIME, pTimeInMillis);
    }

    private boolean isMainShowTime() {
        // A missing time reads as 0, which always passes, but the constructor sets a time first.
        return System.currentTimeMillis() >= mPrefs.getLong(PREF_MAIN_DO_NOT_SHOW_UNTIL_TIME, 0);
    }
}
