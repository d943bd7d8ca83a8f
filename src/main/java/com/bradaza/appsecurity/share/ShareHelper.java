/*
 * Decides when to offer a share prompt and launches the system share chooser. One shared instance,
 * built on the application context, keeps the next allowed show time in preferences and registers
 * itself as a tracker delegate. Successful unlock events, trackAddApps and trackHidePhoto show the
 * dialog once that time has passed, and the last two also require their RateHelper check.
 * Declining pushes the next prompt out by a week, sharing pushes it out by a month, and
 * trackAppUpdate clears the stored time.
 */
package com.bradaza.appsecurity.share;

import android.content.Context;
import android.content.Intent;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.storage.PrefStorage;
import com.bradaza.appsecurity.core.storage.Storage;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.INewTrackDelegate;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.core.tracking.PWTrackKeys;
import com.bradaza.appsecurity.rating.RateHelper;

import java.util.Calendar;
import java.util.Random;

public class ShareHelper implements INewTrackDelegate {
    /**
     * Stored as epoch milliseconds. A missing or zero value is handled both in the constructor and
     * in showTimeIsUp.
     */
    private static final String PREF_NEXT_SHOW_TIME = "pref_next_show_time";
    private static ShareHelper instance;
    private final Context context;
    private final PrefStorage mPrefs;

    /**
     * Only the first caller's application context is kept, so later contexts are ignored.
     */
    public static synchronized ShareHelper with(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ShareHelper(Context context) {
        this.context = context;
        this.mPrefs = Storage.get(context).getPrefs();
        // Because registration happens here, track() begins receiving events from the first with()
        // call.
        NewPWTracker.addDelegate(this);

        // Only when no time is stored is the first prompt scheduled. Adding 4 to DAY_OF_WEEK moves
        // the date four days ahead.
        if (mPrefs.getLong(PREF_NEXT_SHOW_TIME, 0) == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_WEEK, 4);
            mPrefs.putLong(PREF_NEXT_SHOW_TIME, calendar.getTimeInMillis());
        }
    }

    private boolean showTimeIsUp() {
        long currentTime = System.currentTimeMillis();
        // Defaulting to now makes a missing key count as due, for example after trackAppUpdate
        // removes it while this instance already exists.
        long nextShowTime = mPrefs.getLong(PREF_NEXT_SHOW_TIME, currentTime);
        if (currentTime >= nextShowTime) {
            return true;
        }

        return false;
    }

    public void trackAddApps() {
        if (showTimeIsUp()) {
            // The time check comes first, so RateHelper is consulted only once the prompt is due.
            if (RateHelper.get(context).wasEqualOrMoreThanAppAdded(2)) {
                showDialog();
            }
        }
    }

    public void trackHidePhoto() {
        if (showTimeIsUp()) {
            // Same order as trackAddApps, with the time check first and the RateHelper condition
            // second.
            if (RateHelper.get(context).wasPhotoHiddenTimes(3)) {
                showDialog();
            }
        }
    }

    public void trackAppUpdate() {
        // The key is removed rather than set to 0. A later constructor run schedules the prompt
        // four days ahead, while an existing instance treats the missing key as already due.
        mPrefs.remove(PREF_NEXT_SHOW_TIME);
    }

    @Override
    public void track(Event pEvent) {

        // Only successful actions on the cover screen count. UNLOCK goes to trackUncoverApp, and
        // PASSWORD and FINGERPRINT go to trackAppUnlock. All three show the dialog once it is due.
        if (pEvent.getScreen() == PWTrackKeys.Screens.COVER
                && pEvent.getAction() == PWTrackKeys.Actions.SUCCESS
                && pEvent.getEvent() == PWTrackKeys.Events.UNLOCK) {
            trackUncoverApp();
        }

        if (pEvent.getScreen() == PWTrackKeys.Screens.COVER
                && pEvent.getAction() == PWTrackKeys.Actions.SUCCESS
                && pEvent.getEvent() == PWTrackKeys.Events.PASSWORD) {
            trackAppUnlock();
        }

        if (pEvent.getScreen() == PWTrackKeys.Screens.COVER
                && pEvent.getAction() == PWTrackKeys.Actions.SUCCESS
                && pEvent.getEvent() == PWTrackKeys.Events.FINGERPRINT) {
            trackAppUnlock();
        }
    }

    private void trackAppUnlock() {
        if (showTimeIsUp()) {
            showDialog();
        }
    }

    private void trackUncoverApp() {
        if (showTimeIsUp()) {
            showDialog();
        }
    }

    private void showDialog() {
        ShareDialog dialog = new ShareDialog();
        dialog.setDialogResultListener(new ShareDialog.OnDialogResultListener() {
            @Override
            public void onDialogResult(Boolean needShare) {
                // A null result is treated like a refusal and postpones the prompt by a week.
                if (needShare != null && needShare) {
                    share();
                } else {
                    cancel();
                }
            }
        });

        dialog.show(context);
    }

    private void cancel() {
        Calendar calendar = Calendar.getInstance();
        // Adding 1 to WEEK_OF_MONTH moves the date seven days ahead.
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        setNextShowTime(calendar.getTimeInMillis());
    }

    private void setNextShowTime(long time) {
        mPrefs.putLong(PREF_NEXT_SHOW_TIME, time);
    }

    private void share() {
        Calendar calendar = Calendar.getInstance();
        // Sharing pushes the next prompt a month out, which is longer than the one-week delay
        // after declining.
        calendar.add(Calendar.MONTH, 1);
        setNextShowTime(calendar.getTimeInMillis());

        Intent sendIntent = new Intent();
        // NEW_TASK is needed because context is the application context, and it is set on both the
        // send intent and the chooser.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

        String[] links = context.getResources().getStringArray(R.array.share_links);
        Random random = new Random();
        // nextInt throws if share_links is empty, so the array must have at least one entry.
        String link = links[random.nextInt(links.length)];
        // share_text is a format string that takes the chosen link as its argument.
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, link));
        sendIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(sendIntent, context.getString(R.string.share_with));
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

}
