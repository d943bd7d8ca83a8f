/*
 * Walks the app's first-run paths screen by screen under Robolectric. The main path runs from the
 * launcher through the splash, slides, app choice, PIN setup and Android's permission screens to
 * the main screen. Other tests cover the two-slide wizard for a user whose first_launch flag is
 * already false, pattern setup refusing a mismatch, the slides after a rotation or destruction,
 * and the settings screen's polling. The helpers chain screens by hand: next() takes each started
 * intent and tags it with its request code, start() runs the screen, and resultIntent() hands a
 * finished screen's result back to its caller. idle() and waitFor() move the main looper's clock
 * so posted delays run.
 */
package com.bradaza.appsecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Device;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.activity.settings.AndroidSettingsActivity;
import com.bradaza.appsecurity.activity.wizard.SimpleWizardActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.fragments.slides.SlideThreeFragment;
import com.bradaza.appsecurity.lock.SecretServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.concurrent.Callable;

/** J2, J3, J4: the launcher's first-launch path and the simple wizard of a migrated user. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    /**
     * Installed on the device before each test; the first-launch test expects it preselected and
     * then protected.
     */
    private static final String APP = "com.whatsapp"; // listed in selected_apps
    /**
     * Extra key under which next() stores each started intent's request code, so a reply can later
     * be sent with the same code.
     */
    private static final String REQUEST_CODE = "test_request_code";
    private Context mContext;
    /**
     * Set only by bindLockService().
     */
    private ServiceController<SecretServiceImpl> mService;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Device.installApps(mContext, APP);
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that bound the lock service have a controller to stop.
        if (mService != null) {
            Device.stop(mService);
        }
        Singletons.reset();
    }

    @Test
    public void firstLaunchLeadsFromTheLauncherToTheMainScreen() throws Exception {
        // Registered before any screen starts, since the slides reached later on this path bind to
        // the service.
        bindLockService();
        // Withheld here so that the permissions screen later starts with usage access missing.
        usageAccess(AppOpsManager.MODE_ERRORED);
        Intent lLauncher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // On first launch the main activity only forwards: it finishes during create, so start()
        // skips the rest of its lifecycle.
        Activity lMain = start(MainActivity.class, lLauncher);
        assertTrue(lMain.isFinishing());
        Activity lSplash = start(SplashScreenActivity.class, next(lMain, SplashScreenActivity.class));
        // 2.5 s of looper time; the splash is expected to have started the slides within it.
        idle(2500);
        Activity lSlides = start(SlidesActivity.class, next(lSplash, SlidesActivity.class));
        // back from the slides leaves the app
        assertTrue(lSplash.isFinishing());

        // skip the slides: the wizard's app list comes with the installed selected app chosen
        click(lSlides.findViewById(R.id.skip_tutorial));
        Intent lAdd = next(lSlides, AddAppActivity.class);
        assertEquals("action_wizard", lAdd.getAction());
        Activity lAddApp = start(AddAppActivity.class, lAdd);
        // The list is filled later, so the test waits for rows before reading them by position.
        waitFor(() -> ((ViewGroup) lAddApp.findViewById(R.id.recycler)).getChildCount() > 0);
        // the grid: the recommended header, then the app, checked
        assertEquals(View.VISIBLE, ((ViewGroup) lAddApp.findViewById(R.id.recycler)).getChildAt(1)
                .findViewById(R.id.image_check).getVisibility());
        // The label uses the plural with quantity 1 and argument 1, which shows that exactly one
        // app is preselected.
        assertEquals(mContext.getResources().getQuantityString(R.plurals.protect_n_apps, 1, 1),
                ((TextView) lAddApp.findViewById(R.id.confirm_button).findViewById(R.id.text)).getText().toString());
        Device.tap(lAddApp.findViewById(R.id.confirm_button));
        assertTrue(lAddApp.isFinishing());
        // The choice is stored on confirm: the app is already in the protected set when the list
        // finishes.
        assertTrue(AppsManager.with(mContext).getAppsProtected().contains(APP));
        // The app list's result goes to the slides, which are expected to start PIN setup next.
        Activity lSetup = result(lSlides, lAddApp, SetupChallengeActivity.class);

        // the same PIN twice, then confirm
        enterPin(lSetup, "1234");
        // After one entry the confirm action stays hidden; a second, matching entry is needed.
        assertEquals(View.GONE, lSetup.findViewById(R.id.action_confirm).getVisibility());
        enterPin(lSetup, "1234");
        Device.tap(lSetup.findViewById(R.id.action_confirm));
        assertTrue(AuthManager.with(mContext).checkChallenge(Challenge.newPinChallenge("1234")));
        Activity lSettings = result(lSlides, lSetup, AndroidSettingsActivity.class);

        // usage access, overlay and device admin, each granted in Android's screens
        View lConfirm = lSettings.findViewById(R.id.confirm_button);
        // Hidden while rights are missing; checked visible again after the three grants below.
        assertEquals(View.GONE, lConfirm.getVisibility());
        click(option(lSettings, 0));
        click(lSettings.findViewById(R.id.settings_overflow));
        // The screen started here is Android's, with no component, hence the null class.
        Intent lUsage = next(lSettings, null);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, lUsage.getAction());
        // The right is granted while Android's screen is in front; the result is sent as
        // cancelled, so only the screen's own check of the right can see the grant.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        waitForReorder(lSettings);
        shadowOf(lSettings).callOnActivityResult(lUsage.getIntExtra(REQUEST_CODE, -1), Activity.RESULT_CANCELED, null);

        click(option(lSettings, 1));
        Intent lOverlay = next(lSettings, null);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, lOverlay.getAction());
        // The overlay right is granted through the settings shadow, as the user would grant it in
        // Android's screen.
        ShadowSettings.setCanDrawOverlays(true);
        waitForReorder(lSettings);
        shadowOf(lSettings).callOnActivityResult(lOverlay.getIntExtra(REQUEST_CODE, -1), Activity.RESULT_CANCELED, null);

        click(lSettings.findViewById(R.id.switch_self_protection));
        Intent lAdmin = next(lSettings, null);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, lAdmin.getAction());
        // Device admin is the only right here reported through the result code; RESULT_OK leads to
        // Android's settings app being protected.
        shadowOf(lSettings).callOnActivityResult(lAdmin.getIntExtra(REQUEST_CODE, -1), Activity.RESULT_OK, null);
        assertTrue(AppsManager.with(mContext).getAppsProtected().contains("com.android.settings"));

        assertEquals(View.VISIBLE, lConfirm.getVisibility());
        Device.tap(lConfirm);
        // Confirm restarts the slides and finishes; this intent is only checked, and the result is
        // then delivered to the slides by hand.
        next(lSettings, SlidesActivity.class);
        Intent lToMain = resultIntent(lSlides, lSettings, MainActivity.class);
        assertTrue(lSlides.isFinishing());

        // the main screen lists the chosen app
        waitFor(() -> !AppsManager.with(mContext).isFirstLaunch());
        Activity lMainScreen = start(MainActivity.class, lToMain);
        assertFalse(lMainScreen.isFinishing());
        ListView lList = (ListView) lMainScreen.findViewById(R.id.app_list);
        // The list is filled later; it must then hold exactly the one chosen app.
        waitFor(() -> lList.getAdapter() != null && lList.getAdapter().getCount() > 0);
        assertEquals(1, lList.getAdapter().getCount());
        assertEquals(APP, ((PackageItem) lList.getAdapter().getItem(0)).getPackageName());

        // the next start goes straight to the main screen
        Activity lAgain = start(MainActivity.class, lLauncher);
        assertFalse(lAgain.isFinishing());
        // The tab layout marks the full main screen rather than one that only forwards.
        assertNotNull(lAgain.findViewById(R.id.tab_layout));
    }

    @Test
    public void migratedUserSeesTheSimpleWizardOnce() throws Exception {
        // With first_launch already false in the default preferences, the launcher leads to the
        // simple wizard instead of the splash.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("first_launch", false).commit();
        usageAccess(AppOpsManager.MODE_ERRORED);
        Intent lLauncher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        Activity lMain = start(MainActivity.class, lLauncher);
        assertTrue(lMain.isFinishing());

        // two slides without skip; the second one's button ends the wizard
        Activity lWizard = start(SimpleWizardActivity.class, next(lMain, SimpleWizardActivity.class));
        ViewPager lPager = (ViewPager) lWizard.findViewById(R.id.pager);
        // Two pages and a hidden skip button tell this wizard apart from the slides.
        assertEquals(2, lPager.getAdapter().getCount());
        assertEquals(View.GONE, lWizard.findViewById(R.id.skip_tutorial).getVisibility());
        lPager.setCurrentItem(1);
        // Idling lets the page change settle before the click.
        idle(500);
        click(lWizard.findViewById(R.id.button_next));
        assertTrue(lWizard.isFinishing());
        Activity lMainScreen = start(MainActivity.class, next(lWizard, MainActivity.class));
        assertFalse(lMainScreen.isFinishing());

        // without usage access the main screen opens the settings screen, which returns to it
        usageAccess(AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        Activity lSettings = start(AndroidSettingsActivity.class, next(lMainScreen, AndroidSettingsActivity.class));
        Device.tap(lSettings.findViewById(R.id.confirm_button));
        // Equality checks that reorder-to-front is the only flag set, so the existing main screen
        // is brought back rather than a new one started.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next(lSettings, MainActivity.class).getFlags());
        assertTrue(lSettings.isFinishing());

        // and not again
        Activity lAgain = start(MainActivity.class, lLauncher);
        assertFalse(lAgain.isFinishing());
        assertNotNull(lAgain.findViewById(R.id.tab_layout));
    }

    @Test
    public void setupRefusesAMismatchingSecondPattern() {
        Activity lSetup = start(SetupChallengeActivity.class, new Intent(mContext, SetupChallengeActivity.class));
        // The tab strip is the layout's first child; its second tab switches setup to pattern
        // entry.
        click(((ViewGroup) ((TabLayout) lSetup.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1));
        View lPad = lSetup.findViewById(com.bradaza.appsecurity.core.R.id.pattern_view);
        View lConfirm = lSetup.findViewById(R.id.action_confirm);

        // Points are {column, row} grid cells; the two shapes differ, so the second entry does not
        // match.
        Device.drag(lPad, new float[][]{{0, 0}, {1, 0}, {2, 0}, {1, 1}});
        Device.drag(lPad, new float[][]{{0, 0}, {0, 1}, {0, 2}, {1, 2}});
        assertEquals(View.GONE, lConfirm.getVisibility());
        assertEquals(mContext.getString(com.bradaza.appsecurity.core.R.string.pattern_nomatch),
                ((TextView) lSetup.findViewById(R.id.pattern_pad_view).findViewById(com.bradaza.appsecurity.core.R.id.status_text)).getText().toString());
        // A mismatch saves nothing.
        assertFalse(AuthManager.with(mContext).hasSavedChallenge());

        // the refused entry is dropped: the next two entries start over; a reset hides confirm
        Device.drag(lPad, new float[][]{{0, 0}, {0, 1}, {0, 2}, {1, 2}});
        Device.drag(lPad, new float[][]{{0, 0}, {0, 1}, {0, 2}, {1, 2}});
        // Two equal entries after the refused one are enough to show confirm.
        assertEquals(View.VISIBLE, lConfirm.getVisibility());
        ((SetupChallengeActivity) lSetup).resetChallenge();
        // resetChallenge() drops both entries, so confirm hides and two more entries are needed.
        assertEquals(View.GONE, lConfirm.getVisibility());
        Device.drag(lPad, new float[][]{{0, 0}, {0, 1}, {0, 2}, {1, 2}});
        Device.drag(lPad, new float[][]{{0, 0}, {0, 1}, {0, 2}, {1, 2}});
        Device.tap(lConfirm);
        // The saved pattern lists cells as row*3+column joined with &: {0,0},{0,1},{0,2},{1,2}
        // gives 0&3&6&7.
        assertTrue(AuthManager.with(mContext).checkChallenge(Challenge.newPatternChallenge("0&3&6&7")));
    }

    @Test
    public void lastSlideRevealsItsButtonAfterARotation() {
        ActivityController<SlidesActivity> lSlides = startFourSlides();
        // recreate() rebuilds the activity as a rotation would; after a second the button is
        // expected at full scale.
        lSlides.recreate();
        idle(1000);
        assertEquals(1f, lSlides.get().findViewById(R.id.button_protect).getScaleX(), 0.01f);
    }

    @Test
    public void slidesLeftAsTheLastSlideRevealsItsButtonLeaveNoRippleCycle() {
        ActivityController<SlidesActivity> lSlides = startFourSlides();
        idle(1000);
        // the last slide's button is revealed again, its ripples to start 400 ms later
        for (Fragment lSlide : lSlides.get().getSupportFragmentManager().getFragments()) {
            if (lSlide instanceof SlideThreeFragment) {
                ((SlideThreeFragment) lSlide).revealButton();
            }
        }
        // The activity is torn down while the ripple start is still pending.
        lSlides.pause().stop().destroy();
        idle(10000);
        // After ten seconds of looper time, ZERO as the next task time means nothing is left
        // queued, so the ripples do not keep rescheduling themselves.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void settingsScreenStopsPollingWhenTheUserComesBackWithoutTheRight() throws Exception {
        usageAccess(AppOpsManager.MODE_ERRORED);
        ActivityController<AndroidSettingsActivity> lController = Robolectric.buildActivity(AndroidSettingsActivity.class).setup();
        Activity lSettings = lController.get();
        click(lSettings.findViewById(R.id.settings_overflow));
        // The user comes back from the usage access screen without the right.
        shadowOf(lSettings).callOnActivityResult(next(lSettings, null).getIntExtra(REQUEST_CODE, -1), Activity.RESULT_CANCELED, null);
        // granted later, elsewhere: the screen stays where it is
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // The grant happens while the screen is only paused and resumed.
        lController.pause().resume();
        click(option(lSettings, 1));
        shadowOf(lSettings).callOnActivityResult(next(lSettings, null).getIntExtra(REQUEST_CODE, -1), Activity.RESULT_CANCELED, null);
        ShadowSettings.setCanDrawOverlays(true);
        // The real 1.5 s sleep covers more than one of the screen's one-second polls; no started
        // screen afterwards means the polling has stopped.
        Thread.sleep(1500);
        idle(100);
        assertNull(shadowOf(lSettings).peekNextStartedActivityForResult());

        // usage access taken back: the row shows its own icon again
        usageAccess(AppOpsManager.MODE_ERRORED);
        lController.pause().resume();
        ImageView lIcon = (ImageView) ((ViewGroup) lSettings.findViewById(R.id.options_holder)).getChildAt(0).findViewById(R.id.complete);
        // getCreatedFromResId names the resource that the row's drawable was loaded from.
        assertEquals(R.drawable.item_1, shadowOf(lIcon.getDrawable()).getCreatedFromResId());
    }

    /** As Android does, a bind to the lock service (SlidesActivity) gets its binder. */
    private void bindLockService() {
        // onBind(null) is called by hand, and its binder is registered for the component, so a
        // bind from the app reaches this service object.
        mService = Robolectric.buildService(SecretServiceImpl.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(mContext, SecretServiceImpl.class), mService.get().onBind(null));
    }

    /** The slides in their four-page mode ("extra_4"), the lock service bound. */
    private ActivityController<SlidesActivity> startFourSlides() {
        bindLockService();
        return Robolectric.buildActivity(SlidesActivity.class,
                new Intent(mContext, SlidesActivity.class).putExtra("extra_4", true)).setup();
    }

    /** Robolectric allows usage access unless told otherwise; a phone asks the user first. */
    private void usageAccess(int pMode) {
        // The mode is set for this app's uid and package, the pair that the app's check of the
        // right uses.
        shadowOf((AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), mContext.getPackageName(), pMode);
    }

    /** Clicks come one per frame (the binders drop a second one in the same frame). */
    private static void click(View pView) {
        pView.performClick();
        idle(100);
    }

    private static View option(Activity pSettings, int pRow) {
        // Rows are addressed by position; enable_pw is the clickable control inside each row.
        return ((ViewGroup) pSettings.findViewById(R.id.options_holder)).getChildAt(pRow).findViewById(R.id.enable_pw);
    }

    /** The settings screen polls each second and comes back to the front once granted. */
    private void waitForReorder(Activity pSettings) throws Exception {
        // Waits for the screen to start itself again, then checks that it came with
        // reorder-to-front as the only flag.
        waitFor(() -> shadowOf(pSettings).peekNextStartedActivityForResult() != null);
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next(pSettings, AndroidSettingsActivity.class).getFlags());
    }

    private static void enterPin(Activity pSetup, String pPin) {
        // Indexed by digit, so lKeys[c - '0'] maps a character to its key; for example, '4' picks
        // num_4.
        int[] lKeys = {com.bradaza.appsecurity.core.R.id.num_0, com.bradaza.appsecurity.core.R.id.num_1,
                com.bradaza.appsecurity.core.R.id.num_2, com.bradaza.appsecurity.core.R.id.num_3,
                com.bradaza.appsecurity.core.R.id.num_4, com.bradaza.appsecurity.core.R.id.num_5,
                com.bradaza.appsecurity.core.R.id.num_6, com.bradaza.appsecurity.core.R.id.num_7,
                com.bradaza.appsecurity.core.R.id.num_8, com.bradaza.appsecurity.core.R.id.num_9};
        View lPad = pSetup.findViewById(R.id.pin_pad);
        for (char lDigit : pPin.toCharArray()) {
            click(lPad.findViewById(lKeys[lDigit - '0']));
        }
        // Idling after the last digit lets the pad handle the finished entry.
        idle(500);
    }

    /** pFrom has finished: its result goes to pHost, which opens the screen returned. */
    private Activity result(Activity pHost, Activity pFrom, Class<? extends Activity> pNext) {
        return start(pNext, resultIntent(pHost, pFrom, pNext));
    }

    private Intent resultIntent(Activity pHost, Activity pFrom, Class<? extends Activity> pNext) {
        // pFrom must have finished; its result code and intent go to pHost under the request code
        // that next() stored, or -1 if none was stored.
        assertTrue(pFrom.isFinishing());
        shadowOf(pHost).callOnActivityResult(pFrom.getIntent().getIntExtra(REQUEST_CODE, -1),
                shadowOf(pFrom).getResultCode(), shadowOf(pFrom).getResultIntent());
        // 200 ms lets pHost handle the result and start its next screen.
        idle(200);
        return next(pHost, pNext);
    }

    /** The next screen started (in the app: of class pExpected; outside: null). */
    private static Intent next(Activity pActivity, Class<? extends Activity> pExpected) {
        // Takes the next started-for-result intent off the shadow's queue, so each call sees a new
        // one; a null pExpected asserts an intent with no component.
        ShadowActivity.IntentForResult lNext = shadowOf(pActivity).getNextStartedActivityForResult();
        assertNotNull(lNext);
        assertEquals(pExpected == null ? null : pExpected.getName(),
                lNext.intent.getComponent() == null ? null : lNext.intent.getComponent().getClassName());
        // The request code travels in the intent, so a later reply can be sent with the same code.
        lNext.intent.putExtra(REQUEST_CODE, lNext.requestCode);
        return lNext.intent;
    }

    private static <T extends Activity> T start(Class<T> pClass, Intent pIntent) {
        // Only create() runs first; a screen that finishes there, as a forwarding one does, skips
        // the rest of the lifecycle, and the caller reads its started intent.
        ActivityController<T> lController = Robolectric.buildActivity(pClass, pIntent).create();
        if (!lController.get().isFinishing()) {
            lController.start().postCreate(null).resume().visible();
        }
        idle(100);
        return lController.get();
    }

    private static void idle(long pMillis) {
        // Advances the main looper's clock by pMillis, running tasks that fall due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
    }

    private static void waitFor(Callable<Boolean> pCondition) throws Exception {
        // Each round sleeps 50 ms of real time for work off the main thread and idles 50 ms of
        // looper time for posted work; after 5 s of wall clock it fails with "timed out".
        long lEnd = System.currentTimeMillis() + 5000;
        while (!pCondition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < lEnd);
            Thread.sleep(50);
            idle(50);
        }
    }
}
