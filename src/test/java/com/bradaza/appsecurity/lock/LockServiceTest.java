/*
 * Drives the lock service under Robolectric by feeding foreground events into the shadow usage
 * stats and inspecting the views held by the shadow window manager. setUp installs two packages,
 * protects only MAIL and saves the PIN 2580. Each test then starts the service, brings apps
 * forward with open or openAndWait, and pumps the main looper, because the service polls on its
 * own thread and posts the lock to the main thread. Lock screens are driven through the Device
 * helpers and the local touch and passCover gestures. tearDown stops any service still held and
 * resets the shared singletons, so each test begins from the same state.
 */
package com.bradaza.appsecurity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bradaza.appsecurity.Device;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.SetupChallengeActivity;
import com.bradaza.appsecurity.activity.secretquestion.ForgotPasswordActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.R;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.utils.DateUtils;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.net.LocalServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * J8, J9, J10, J20: the lock service, started as Android starts it, puts the lock screen over a
 * protected app that the usage stats report in the foreground; the user unlocks it, passes its
 * cover, uses its menu, or protects a suggested app.
 */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    /** The gift box follows the remote config, and the gift list comes from a local server. */
    @Rule
    public LocalServerRule mServer = new LocalServerRule();

    private static final String MAIL = "com.example.mail";
    private static final String NEWS = "com.example.news";
    /** Among the featured apps that the app suggests locking. */
    private static final String CHAT = "com.whatsapp";

    private Context mContext;
    private ServiceController<SecretServiceImpl> mService;
    /**
     * Event timestamps start a minute in the past and open adds 10 ms per event, so each event is
     * strictly newer than the previous one and the latest names the foreground app.
     */
    private long mEventTime = System.currentTimeMillis() - 60000;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // Clears the first-launch flag in the default preferences before the service or any
        // manager reads it.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("first_launch", false).commit();
        install(MAIL);
        install(NEWS);
        // NEWS stays installed but unprotected, which locksAProtectedAppAndNoOther relies on.
        AppsManager.with(mContext).protectApp(MAIL);
        // Every unlock in these tests enters 2, 5, 8, 0 to match this challenge.
        AuthManager.with(mContext).saveChallenge(Challenge.newPinChallenge("2580"));
        // Without the overlay permission the service could not add its lock window, and windows()
        // would stay empty.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() throws Exception {
        // mService is null when a test never started the service, or when it already destroyed it,
        // as destroyingTheServiceEndsItsPolling does.
        if (mService != null) {
            Device.stop(mService);
        }
        // Runs after the stop so that the next test's managers are built afresh rather than
        // reused.
        Singletons.reset();
    }

    @Test
    public void locksAProtectedAppAndNoOther() throws Exception {
        startService();
        // The 600 ms wait gives the service time to poll NEWS several times, so the empty check
        // below means it chose not to lock.
        openAndWait(NEWS);
        idle();
        assertTrue(windows().isEmpty());

        open(MAIL);
        // awaitLock returns the first added window, which is the lock overlay while only one is
        // shown.
        View lLock = awaitLock();
        assertNotNull(lLock.findViewById(R.id.pin_input));
    }

    @Test
    public void rightPinUnlocksUntilTheStrategyLocksAgainAndWrongOneShowsTheError() throws Exception {
        // With a lock timeout and relock on screen off, the right PIN keeps MAIL open across app
        // switches, but only until the screen-off broadcast.
        AppsManager.with(mContext).setLockTimeout(AppsManager.TIMEOUT_1);
        SettingsManager.with(mContext).lockAfterScreenOff(true);
        startService();
        open(MAIL);
        View lLock = awaitLock();

        // Four wrong digits leave the lock in place with the error text, so exactly one window
        // remains.
        Device.enter(lLock, R.id.num_1, R.id.num_1, R.id.num_1, R.id.num_1);
        assertEquals(mContext.getString(R.string.wrong_passcode),
                ((TextView) lLock.findViewById(R.id.status_text)).getText().toString());
        assertEquals(1, windows().size());

        Device.enter(lLock, R.id.num_2, R.id.num_5, R.id.num_8, R.id.num_0);
        assertTrue(windows().isEmpty());

        // not locked again within the timeout, after leaving the app and coming back
        openAndWait(NEWS);
        openAndWait(MAIL);
        idle();
        assertTrue(windows().isEmpty());

        // until the screen goes off
        mContext.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // MAIL is still the latest foreground event, so the next poll after screen off raises the
        // lock again without a new open.
        awaitLock();
    }

    @Test
    public void fingerprintUnlocks() throws Exception {
        // Fingerprint unlocking needs the feature, the permission, detected hardware and at least
        // one enrolled print, all set here before the service starts.
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager lFingerprints = Shadow.extract(mContext.getSystemService(Context.FINGERPRINT_SERVICE));
        lFingerprints.setIsHardwareDetected(true);
        lFingerprints.setDefaultFingerprints(1);
        startService();
        open(MAIL);
        View lLock = awaitLock();

        // a wrong finger shows the error; the PIN still unlocks and the scan ends with the lock
        lFingerprints.authenticationFails();
        idle();
        assertEquals(mContext.getString(R.string.wrong_fingerprint),
                ((TextView) lLock.findViewById(R.id.status_text)).getText().toString());
        Device.enter(lLock, R.id.num_2, R.id.num_5, R.id.num_8, R.id.num_0);
        assertTrue(windows().isEmpty());
        // The shadow throws IllegalStateException here when no authentication is pending, so
        // reaching the catch shows that the PIN unlock also cancelled the scan.
        try {
            lFingerprints.authenticationSucceeds();
            fail("the fingerprint scan goes on after the unlock");
        } catch (IllegalStateException expected) {
        }

        openAndWait(NEWS);
        open(MAIL);
        awaitLock();
        lFingerprints.authenticationSucceeds();
        // A second of looper time lets the success callback's work run before the window check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void patternUnlocksAfterAWrongOne() throws Exception {
        // The saved pattern lists the cells 0, 1, 2 and 4; of the two drags below, the first
        // differs from it and the second matches it.
        AuthManager.with(mContext).saveChallenge(Challenge.newPatternChallenge("0&1&2&4"));
        startService();
        open(MAIL);
        View lLock = awaitLock();
        View lPad = lLock.findViewById(R.id.pattern_view);

        Device.drag(lPad, new float[][]{{0, 0}, {1, 1}, {2, 2}, {2, 1}});
        assertEquals(mContext.getString(R.string.wrong_pattern),
                ((TextView) lLock.findViewById(R.id.status_text)).getText().toString());
        // A wrong pattern only sets the error; the lock window stays.
        assertEquals(1, windows().size());

        Device.drag(lPad, new float[][]{{0, 0}, {1, 0}, {2, 0}, {1, 1}});
        assertTrue(windows().isEmpty());
    }

    @Test
    public void fiveWrongPinsBlockInputForTheRestOfTheMinute() throws Exception {
        startService();
        open(MAIL);
        ViewGroup lLock = (ViewGroup) awaitLock();
        // the block view lies over everything else
        View lBlock = lLock.getChildAt(lLock.getChildCount() - 1);
        // Four wrong PINs are tolerated: the block stays GONE until the fifth.
        for (int i = 0; i < 4; i++) {
            Device.enter(lLock, R.id.num_1, R.id.num_1, R.id.num_1, R.id.num_1);
        }
        assertEquals(View.GONE, lBlock.getVisibility());

        Device.enter(lLock, R.id.num_1, R.id.num_1, R.id.num_1, R.id.num_1);
        assertEquals(View.VISIBLE, lBlock.getVisibility());
        // Clickable, so it consumes taps that would otherwise reach the pin pad below.
        assertTrue(lBlock.isClickable());

        // Sixty seconds of looper time run out the block, after which the right PIN unlocks at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, lBlock.getVisibility());
        Device.enter(lLock, R.id.num_2, R.id.num_5, R.id.num_8, R.id.num_0);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void eachCoverComesFirstAndPassingItRevealsThePinPad() throws Exception {
        Cover lWallpaper = new Cover(Cover.COVER_WALLPAPER);
        // passCover taps square_1_2 for this cover; the column and row options set which square
        // that is.
        lWallpaper.addOption("file_path", "/sdcard/wallpaper.jpg");
        lWallpaper.addOption("column", 2);
        lWallpaper.addOption("row", 1);
        Cover[] lCovers = {new Cover(Cover.COVER_FINGERPRINT), new Cover(Cover.COVER_CALL),
                new Cover(Cover.COVER_ERROR), new Cover(Cover.COVER_VOICE), lWallpaper};
        startService();
        // For each cover, NEWS is opened first so that MAIL returns to the foreground and raises a
        // fresh lock with the newly set cover.
        for (Cover lCover : lCovers) {
            String lName = lCover.getTrackingName();
            AppsManager.with(mContext).setCover(MAIL, lCover);
            openAndWait(NEWS);
            open(MAIL);
            View lLock = awaitLock();
            // A second of looper time lets the cover settle; until it is passed, the pin input
            // must not be shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View lPin = lLock.findViewById(R.id.pin_input);
            assertFalse(lName, lPin.isShown());

            passCover(lLock, lCover.getCover());
            assertTrue(lName, lPin.isShown());
            Device.enter(lLock, R.id.num_2, R.id.num_5, R.id.num_8, R.id.num_0);
            assertTrue(lName, windows().isEmpty());
        }
    }

    @Test
    public void lockMenuOffersItsItemsAndForgotLeadsToANewPasscode() throws Exception {
        SettingsManager.with(mContext).saveSecretQuestion("Favourite colour?", "blue");
        // as the first launch leaves it, the app itself is protected too
        AppsManager.with(mContext).protectApp(mContext.getPackageName());
        startService();
        open(MAIL);
        View lLock = awaitLock();
        // Opens the lock menu; each of the four items must then be visible, including the gift box
        // that the remote config enables.
        lLock.findViewById(R.id.btn_more).performClick();
        for (int lItem : new int[]{R.id.cover_menu_forgot, R.id.cover_menu_themes, R.id.cover_menu_cover_more, R.id.auth_menu_giftbox}) {
            assertTrue(lLock.findViewById(lItem).isShown());
        }

        lLock.findViewById(R.id.cover_menu_forgot).performClick();
        // The app's own forgot screen comes to the foreground; even though the app package is
        // protected, no lock window may be left afterwards.
        open(mContext.getPackageName(), ForgotPasswordActivity.class.getName());
        Thread.sleep(600);
        idle();
        assertTrue(windows().isEmpty());
        // The forgot item started ForgotPasswordActivity, and that intent is replayed into a real
        // activity below.
        Intent lForgot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), lForgot.getComponent().getClassName());

        // a wrong answer shows the error, the right one opens the passcode setup
        ForgotPasswordActivity lForgotScreen = Robolectric.buildActivity(ForgotPasswordActivity.class, lForgot).setup().get();
        assertEquals(View.GONE, lForgotScreen.findViewById(com.bradaza.appsecurity.R.id.confirm_button).getVisibility());
        EditText lAnswer = (EditText) lForgotScreen.findViewById(com.bradaza.appsecurity.R.id.answer);
        // A wrong answer must show the error view, while the right answer leads to
        // SetupChallengeActivity.
        lAnswer.setText("red");
        Device.tap(lForgotScreen.findViewById(com.bradaza.appsecurity.R.id.confirm_button));
        assertTrue(lForgotScreen.findViewById(com.bradaza.appsecurity.R.id.error).isShown());
        lAnswer.setText("blue");
        Device.tap(lForgotScreen.findViewById(com.bradaza.appsecurity.R.id.confirm_button));
        Device.tap(lForgotScreen.findViewById(com.bradaza.appsecurity.R.id.confirm_button));
        Intent lSetup = shadowOf(lForgotScreen).getNextStartedActivity();
        assertEquals(SetupChallengeActivity.class.getName(), lSetup.getComponent().getClassName());

        SetupChallengeActivity lSetupScreen = Robolectric.buildActivity(SetupChallengeActivity.class, lSetup).setup().get();
        // the setup screen comes to the front, and the lock leaves it uncovered
        open(mContext.getPackageName(), SetupChallengeActivity.class.getName());
        Thread.sleep(600);
        idle();
        // The test treats TYPE_PHONE windows as the lock, so none may cover the setup screen.
        for (View lWindow : windows()) {
            assertFalse(((WindowManager.LayoutParams) lWindow.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE);
        }
        View lPad = lSetupScreen.findViewById(com.bradaza.appsecurity.R.id.pin_pad);
        // The new PIN is entered twice, once to set it and once to confirm it; only then does
        // checkChallenge accept 1234.
        Device.enter(lPad, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4);
        Device.enter(lPad, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4);
        Device.tap(lSetupScreen.findViewById(com.bradaza.appsecurity.R.id.action_confirm));
        assertTrue(AuthManager.with(mContext).checkChallenge(Challenge.newPinChallenge("1234")));
    }

    @Test
    public void launchingAFeaturedAppSuggestsLockingItAndCoverNowProtectsIt() throws Exception {
        // CHAT is installed but not protected, so the service offers the suggestion instead of a
        // lock.
        install(CHAT);
        startService();
        open(CHAT);
        Dialog lDialog = null;
        // shown 2 s after the service's poll sees the app
        for (int i = 0; i < 100 && lDialog == null; i++) {
            // Up to 100 rounds of 50 ms real sleep plus 100 ms of looper time: about 5 s of wall
            // time and 10 s of looper time for the 2 s delay.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            lDialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(lDialog instanceof SuggestLockDialog);
        assertTrue(lDialog.isShowing());

        // Covering now protects the app, dismisses the dialog and shows the success toast with the
        // package name.
        lDialog.findViewById(com.bradaza.appsecurity.R.id.cover_now).performClick();
        idle();
        assertFalse(lDialog.isShowing());
        assertTrue(AppsManager.with(mContext).getAppsProtected().contains(CHAT));
        assertEquals(mContext.getString(com.bradaza.appsecurity.R.string.pw_suggest_lock_success_toast, CHAT),
                ShadowToast.getTextOfLatestToast());

        // the suggestion's day rules: a day of another year is another day; each year end counts its days
        Calendar lDay = Calendar.getInstance();
        lDay.set(2026, Calendar.DECEMBER, 30, 12, 0);
        long lDecember30 = lDay.getTimeInMillis();
        lDay.add(Calendar.YEAR, 1);
        assertFalse(DateUtils.isSameDay(lDecember30, lDay.getTimeInMillis()));
        lDay.set(2027, Calendar.JANUARY, 1);
        // The time of day stays at 12:00 because set only changes the date, so the counts are
        // whole days: two across one year end, and 365 + 2 = 367 across the next year's end as
        // well.
        assertEquals(2, DateUtils.daysAgo(lDecember30, lDay.getTimeInMillis()));
        lDay.set(2028, Calendar.JANUARY, 1);
        assertEquals(367, DateUtils.daysAgo(lDecember30, lDay.getTimeInMillis()));
    }

    @Test
    public void destroyingTheServiceEndsItsPolling() throws Exception {
        // Threads alive before the start are remembered, so only polling threads started by this
        // service are checked.
        Set<Thread> lEarlier = Thread.getAllStackTraces().keySet();
        startService();
        mService.destroy();
        mService = null;
        for (Thread lThread : Thread.getAllStackTraces().keySet()) {
            if ("SecretService".equals(lThread.getName()) && !lEarlier.contains(lThread)) {
                // Waits up to 2 s for the thread to finish after destroy and fails if it is still
                // running.
                lThread.join(2000);
                assertFalse(lThread.isAlive());
            }
        }
    }

    private void startService() {
        // Only create is called; the tests rely on the polling beginning there, without a start
        // command.
        mService = Robolectric.buildService(SecretServiceImpl.class).create();
    }

    private void install(String pPackage) {
        // A minimal package whose application info carries the same package name is enough for the
        // package manager shadow to list it.
        PackageInfo lInfo = new PackageInfo();
        lInfo.packageName = pPackage;
        lInfo.applicationInfo = new ApplicationInfo();
        lInfo.applicationInfo.packageName = pPackage;
        shadowOf(mContext.getPackageManager()).installPackage(lInfo);
    }

    /** The app comes to the foreground, as the usage stats report it. */
    private void open(String pPackage) {
        open(pPackage, pPackage + ".Main");
    }

    /** The app's screen comes to the foreground. */
    private void open(String pPackage, String pScreen) {
        mEventTime += 10;
        // MOVE_TO_FOREGROUND events are what the service reads to find the app in front.
        shadowOf((UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pPackage).setClass(pScreen)
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).setTimeStamp(mEventTime).build());
    }

    /** Opens the app and waits for a few polls of the service. */
    private void openAndWait(String pPackage) throws InterruptedException {
        open(pPackage);
        // Real time, not looper time, because the polling runs on the service's own thread.
        Thread.sleep(600);
    }

    private static List<View> windows() {
        WindowManager lWindowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Each view that has been added to the window manager and not yet removed, in the order of
        // adding.
        return ((ShadowWindowManagerImpl) Shadow.extract(lWindowManager)).getViews();
    }

    /** Waits for the service's poll to see the app and post the lock to the main thread. */
    private static View awaitLock() throws InterruptedException {
        // At most 100 rounds of 50 ms, so about 5 s; each round also runs the main looper so that
        // the posted lock can be added.
        for (int i = 0; i < 100 && windows().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse("no lock shown", windows().isEmpty());
        // The first view, which is the lock whenever it is the only window.
        return windows().get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gesture that passes each cover, as its hint tells the user. */
    private static void passCover(View pLock, int pCover) {
        switch (pCover) {
            case Cover.COVER_FINGERPRINT:
                // three quick taps
                View lRoot = pLock.findViewById(com.bradaza.appsecurity.R.id.root_layout);
                for (int i = 0; i < 3; i++) {
                    touch(lRoot, new float[][]{{100, 100}, {100, 100}});
                }
                break;
            case Cover.COVER_CALL:
                // from the top circle to the right one
                View lPhone = pLock.findViewById(com.bradaza.appsecurity.R.id.phone_bottom);
                View lTop = lPhone.findViewById(com.bradaza.appsecurity.R.id.responder_top);
                View lRight = lPhone.findViewById(com.bradaza.appsecurity.R.id.responder_right);
                // Centres of both circles in the phone view's coordinates; lTo is given twice, so
                // the gesture moves there and then lifts at the same point.
                float[] lFrom = {lTop.getX() + lTop.getWidth() / 2f, lTop.getY() + lTop.getHeight() / 2f};
                float[] lTo = {lRight.getX() + lRight.getWidth() / 2f, lRight.getY() + lRight.getHeight() / 2f};
                touch(lPhone, new float[][]{lFrom, lTo, lTo});
                break;
            case Cover.COVER_ERROR:
                // a long sideways swipe across the lower half of the dialog
                View lDialog = pLock.findViewById(com.bradaza.appsecurity.R.id.dialog_window);
                Rect lRect = new Rect();
                lDialog.getGlobalVisibleRect(lRect);
                // Moves 430 px leftwards, from x 450 to x 20, just above the bottom of the
                // dialog's visible rect.
                touch(lDialog, new float[][]{{450, lRect.bottom - 2}, {20, lRect.bottom - 2}, {20, lRect.bottom - 2}});
                break;
            case Cover.COVER_VOICE:
                // a long swipe upwards
                View lVoice = pLock.findViewById(com.bradaza.appsecurity.R.id.root_layout);
                // Down and up with no move in between, 550 px apart upwards.
                touch(lVoice, new float[][]{{100, 1400}, {100, 850}});
                break;
            case Cover.COVER_WALLPAPER:
                // three taps on the chosen square
                for (int i = 0; i < 3; i++) {
                    pLock.findViewById(com.bradaza.appsecurity.R.id.square_1_2).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                break;
        }
        // Lets the work posted by the gesture run before the caller checks the pin input.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Down at the first point, moves through the middle ones, up at the last. */
    private static void touch(View pView, float[][] pPoints) {
        // All events share this down time, and each one's event time is 20 ms after the previous
        // one.
        long lTime = SystemClock.uptimeMillis();
        for (int i = 0; i < pPoints.length; i++) {
            // The first point is down, the last is up and any between are moves; with two points
            // there are no moves.
            int lAction = i == 0 ? MotionEvent.ACTION_DOWN : i == pPoints.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent lEvent = MotionEvent.obtain(lTime, lTime + i * 20, lAction, pPoints[i][0], pPoints[i][1], 0);
            pView.dispatchTouchEvent(lEvent);
            // Recycled after dispatch, since obtain takes events from a shared pool.
            lEvent.recycle();
        }
    }
}
