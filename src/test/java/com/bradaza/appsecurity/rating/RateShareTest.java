/*
 * Checks when the main screen shows the rate dialog and which follow-up each rating leads to, and
 * when a lock unlock shows the share prompt. The rate timing is read and forced through
 * PREF_MAIN_DO_NOT_SHOW_UNTIL_TIME in the app's prefs: rateDialogOnResume moves that time into the
 * past and cycles the main screen, and nextRateTime reports how far ahead the next showing was
 * pushed. The share prompt is triggered by unlock, which adds a real lock view and enters the
 * saved PIN. tearDown pauses the main screen and resets the singletons.
 */
package com.bradaza.appsecurity.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.FeedbackActivity;
import com.bradaza.appsecurity.activity.main.DrawerTest;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.storage.PrefStorage;
import com.bradaza.appsecurity.core.storage.Storage;
import com.bradaza.appsecurity.core.utils.AuthUI;
import com.bradaza.appsecurity.net.LocalServerRule;
import com.bradaza.appsecurity.receivers.PackageInstalledReceiver;
import com.bradaza.appsecurity.share.ShareHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** J19: the rate dialog with its follow-ups, and the share prompt, each when its rules say. */
@RunWith(RobolectricTestRunner.class)
public class RateShareTest {
    /**
     * One day in milliseconds, the unit in which the waits are checked.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Rule
    public LocalServerRule mServer = new LocalServerRule();

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so that tearDown can pause the screen each test started.
     */
    private ActivityController<MainActivity> mMain;

    @After
    public void tearDown() throws Exception {
        if (mMain != null) {
            mMain.pause();
        }
        Singletons.reset();
    }

    private PrefStorage prefs() {
        return Storage.get(mContext).getPrefs();
    }

    /**
     * Positive while the dialog must still wait, and negative once its time has passed; a missing
     * pref reads as 0, which lies far in the past.
     */
    private long nextRateTime() {
        return prefs().getLong(RateHelper.PREF_MAIN_DO_NOT_SHOW_UNTIL_TIME, 0) - System.currentTimeMillis();
    }

    /** Back on the main screen once the rate dialog's time has come; returns the dialog shown. */
    private Dialog rateDialogOnResume() {
        // One second in the past, so the pause and resume that follow find the dialog due.
        prefs().putLong(RateHelper.PREF_MAIN_DO_NOT_SHOW_UNTIL_TIME, System.currentTimeMillis() - 1000);
        mMain.pause().resume();
        return ShadowDialog.getLatestDialog();
    }

    private static void rate(Dialog pDialog, int pStars) {
        ((RatingBar) pDialog.findViewById(R.id.rating)).setRating(pStars);
        // Setting the rating drives the dialog's choice, and the idle runs the follow-up that it
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Dialog pDialog) {
        return ((TextView) pDialog.findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void rateDialogWaitsTwoDaysThenFiveStarsAskForAStoreRating() {
        mMain = DrawerTest.startMainScreen();
        // a fresh install is not asked for two days
        assertNull(ShadowDialog.getLatestDialog());
        // The first start pushes the dialog more than a day ahead, in line with the two-day wait.
        assertTrue(nextRateTime() > DAY);

        rate(rateDialogOnResume(), 5);

        Dialog lRateUs = ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.rate_us_title), title(lRateUs));
        // After five stars the next showing is more than a year away.
        assertTrue(nextRateTime() > 365 * DAY);
        lRateUs.findViewById(R.id.positive_button).performClick();
        assertEquals("market://details?id=com.bradaza.appsecurity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void lowRatingsOfferSupportAndClosingUnratedWaitsAWeek() {
        mMain = DrawerTest.startMainScreen();

        rate(rateDialogOnResume(), 2);
        Dialog lSupport = ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.support_title), title(lSupport));
        // A low rating pushes the next showing more than 27 days ahead, about four weeks.
        assertTrue(nextRateTime() > 27 * DAY);
        lSupport.findViewById(R.id.positive_button).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        rate(rateDialogOnResume(), 3);
        // After three stars, the negative button opens a help page whose address contains /hc/.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("/hc/"));

        rateDialogOnResume().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the dialog without a rating puts the next showing between 6 and 8 days ahead,
        // about a week.
        assertTrue(nextRateTime() > 6 * DAY && nextRateTime() < 8 * DAY);
    }

    @Test
    public void sharePromptShowsOnUnlockFourDaysAfterTheFirstStartAndAfterAnUpdate() {
        // unlock enters 2, 5, 8, 0, so that PIN must be the saved challenge.
        AuthManager.with(mContext).saveChallenge(Challenge.newPinChallenge("2580"));
        // the app's start began the wait: not asked in the first days
        unlock();
        ShareHelper.with(mContext).trackAddApps();
        assertNull(ShadowDialog.getLatestDialog());

        // five days after the first start
        prefs().putLong("pref_next_show_time", System.currentTimeMillis() - DAY);
        unlock();
        Dialog lShare = ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.share_title), title(lShare));
        lShare.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent lChooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, lChooser.getAction());
        String lText = ((Intent) lChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The chooser wraps the share intent, whose text carries the share message.
        assertTrue(lText, lText.startsWith("I lock my apps"));

        // shared: not asked again for a month, but asked on the first unlock after an update
        unlock();
        // Still one dialog shown: after sharing, the unlock right after does not prompt again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The update broadcast makes the next unlock prompt again, which brings the shown count to
        // 2.
        new PackageInstalledReceiver().onReceive(mContext, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        unlock();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // added apps ask too, once the time is up
        ShareHelper.with(mContext).trackAddApps();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    /** The PIN entered right on a lock screen. */
    private void unlock() {
        // Builds the lock view for the app itself and adds it to the window manager, as the lock
        // service would, so that the right PIN runs the unlock path that may show the share
        // prompt.
        View lView = new AuthUI(mContext.getPackageName(), mContext, null, null).getView();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).addView(lView, new WindowManager.LayoutParams());
        for (int lKey : new int[]{com.bradaza.appsecurity.core.R.id.num_2, com.bradaza.appsecurity.core.R.id.num_5,
                com.bradaza.appsecurity.core.R.id.num_8, com.bradaza.appsecurity.core.R.id.num_0}) {
            lView.findViewById(lKey).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
