/*
 * Robolectric tests that start screens directly by their intents: the first-run flow from the
 * start button to the main screen, the start screen for a returning user, and the PIN and pattern
 * unlock screen. Each test sets preferences, usage-access mode and overlay permission to pick the
 * route, then drives clicks and reads started intents from the shadows. Started activities are
 * never run by Robolectric, so the flow test builds each next screen itself from the recorded
 * intent and hands its result back with receiveResult. The enterPin helper clicks digit buttons
 * found by resource name and then advances the main looper's clock.
 */
package com.bradaza.appsecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Device;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.addappFirst.AddAppFirstActivity;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Set;

/** Screens of another version that nothing in the app opens, each started by its intent (J27). */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    /**
     * Application context used by every test; setUp sets it again before each one.
     */
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test so the next test starts from what Singletons.reset restores,
        // rather than from managers built during this one.
        Singletons.reset();
    }

    /**
     * Covers the whole first run: start, app picker, challenge setup, permission screen, then
     * exactly one start of the main screen.
     */
    @Test
    public void startPicksAppsThenSetupThenPermissionsThenMain() throws Exception {
        // a risky featured app, a featured app that is not risky, and an app that is not featured
        Device.installApps(mContext, "com.whatsapp", "com.twitter.android", "org.example.notes");

        // setup() creates, starts and resumes the activity; the click only records the picker's
        // start-for-result in the shadow, which is read back on the next line.
        Activity lStart = Robolectric.buildActivity(StartActivity.class).setup().get();
        lStart.findViewById(R.id.start_button).performClick();
        ShadowActivity.IntentForResult lAddApp = shadowOf(lStart).getNextStartedActivityForResult();
        assertEquals(AddAppFirstActivity.class.getName(), lAddApp.intent.getComponent().getClassName());

        // The picker is built here from the recorded intent, because Robolectric does not run
        // activities that another activity starts.
        Activity lPicker = Robolectric.buildActivity(AddAppFirstActivity.class, lAddApp.intent).setup().get();
        RecyclerView lList = (RecyclerView) lPicker.findViewById(R.id.recycler);
        // The list fills asynchronously and RecyclerView makes child views only on layout, so each
        // pass sleeps 20 ms, idles the main looper and forces a 480x800 measure and layout. The
        // loop stops once the adapter has items and children exist, or after 100 passes, about 2
        // seconds.
        for (int i = 0; i < 100 && (lList.getAdapter().getItemCount() == 0 || lList.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            lList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            lList.layout(0, 0, 480, 800);
        }
        // the risky one first and pre-checked, then the other featured one; no other app
        assertEquals(2, lList.getChildCount());
        // Row 0 must be the risky app and row 1 the other featured app; the asserts above and
        // below fail on any other order or count.
        CheckBox lRisky = (CheckBox) lList.getChildAt(0).findViewById(R.id.check);
        CheckBox lOther = (CheckBox) lList.getChildAt(1).findViewById(R.id.check);
        assertEquals("com.whatsapp", lRisky.getTag());
        assertTrue(lRisky.isChecked());
        assertFalse(lOther.isChecked());

        // Checking the second app too means both packages must be in the protected set once
        // confirm is clicked.
        lOther.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lPicker.findViewById(R.id.confirm_button).performClick();
        // The protected set is read right after the click, so confirm has to save it without
        // waiting on the looper.
        Set<String> lProtected = AppsManager.with(mContext).getAppsProtected();
        assertTrue(lProtected.contains("com.whatsapp"));
        assertTrue(lProtected.contains("com.twitter.android"));
        assertEquals(Activity.RESULT_OK, shadowOf(lPicker).getResultCode());

        // The picker's result intent is passed back by hand; only this makes the start screen go
        // on to the challenge setup.
        shadowOf(lStart).receiveResult(lAddApp.intent, Activity.RESULT_OK, shadowOf(lPicker).getResultIntent());
        ShadowActivity.IntentForResult lSetup = shadowOf(lStart).getNextStartedActivityForResult();
        assertEquals(SetupChallengeActivity.class.getName(), lSetup.intent.getComponent().getClassName());
        // The setup screen receives the risky app's package as its pattern logo.
        assertEquals("com.whatsapp", lSetup.intent.getStringExtra(SetupChallengeActivity.EXTRA_PATTERN_LOGO_PACKAGE));

        // usage access and the overlay are missing: the permission screen comes before main
        shadowOf(lStart).receiveResult(lSetup.intent, Activity.RESULT_OK, null);
        // After a successful setup, and with neither permission granted, the next screen started
        // is the permission request.
        ShadowActivity.IntentForResult lAsk = shadowOf(lStart).getNextStartedActivityForResult();
        assertEquals(RequestPermissionActivity.class.getName(), lAsk.intent.getComponent().getClassName());

        ActivityController<RequestPermissionActivity> lAskScreen = Robolectric.buildActivity(RequestPermissionActivity.class, lAsk.intent).setup();
        // Gives the permission screen lStart as its caller, as when it is started for a result
        // from the start screen.
        shadowOf(lAskScreen.get()).setCallingActivity(lStart.getComponentName());
        // It stays open while usage access and the overlay are both still missing.
        assertFalse(lAskScreen.get().isFinishing());
        // the user grants both in the system screens and comes back
        shadowOf((AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), mContext.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and then resuming stands for the return from the system screens; with both
        // permissions now granted, the screen must finish.
        lAskScreen.pause().resume();
        assertTrue(lAskScreen.get().isFinishing());
        // Whatever result code the permission screen set is passed on unchanged to the start
        // screen.
        shadowOf(lStart).receiveResult(lAsk.intent, shadowOf(lAskScreen.get()).getResultCode(), null);
        // the main screen starts once
        int lMains = 0;
        // Drains every start recorded on the application, not only on lStart, so a second launch
        // of main from any screen makes the count 2 and fails.
        for (Intent lNext; (lNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            lMains += MainActivity.class.getName().equals(lNext.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, lMains);
    }

    @Test
    public void laterStartWithPermissionsGoesStraightToMain() {
        // With first_launch false and both permissions granted before the start, neither the
        // picker nor the permission screen may come first.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("first_launch", false).commit();
        shadowOf((AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), mContext.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        Activity lStart = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The first intent started must already be main, and the start screen must be finishing.
        Intent lMain = shadowOf(lStart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), lMain.getComponent().getClassName());
        assertTrue(lStart.isFinishing());
    }

    /**
     * A wrong PIN keeps the screen open, shows the wrong-passcode status and records no success;
     * the right PIN finishes it, launches the package and records a time.
     */
    @Test
    public void authUnlockOpensThePackageOnlyForTheRightPin() {
        Device.installApps(mContext, "com.whatsapp");
        AuthManager.with(mContext).saveChallenge(Challenge.newPinChallenge("1234"));
        // The "package" extra names the app that the unlock screen opens once the PIN matches.
        Intent lIntent = new Intent("unlock").setClass(mContext, AuthActivity.class).putExtra("package", "com.whatsapp");
        Activity lAuth = Robolectric.buildActivity(AuthActivity.class, lIntent).setup().get();

        enterPin(lAuth, "9999");
        assertFalse(lAuth.isFinishing());
        TextView lStatus = (TextView) lAuth.findViewById(com.bradaza.appsecurity.core.R.id.status_text);
        assertEquals(mContext.getString(com.bradaza.appsecurity.core.R.string.wrong_passcode), lStatus.getText().toString());
        // Zero means no successful unlock has been recorded for the package.
        assertEquals(0, AppsManager.with(mContext).getAppSuccessTime("com.whatsapp"));

        enterPin(lAuth, "1234");
        assertTrue(lAuth.isFinishing());
        Intent lLaunched = shadowOf(lAuth).getNextStartedActivity();
        assertEquals("com.whatsapp", lLaunched.getComponent().getPackageName());
        // Any time after zero passes; only the fact that a success was recorded is checked.
        assertTrue(AppsManager.with(mContext).getAppSuccessTime("com.whatsapp") > 0);
    }

    @Test
    public void authUnlockStillOpensThePackageAfterARotation() {
        Device.installApps(mContext, "com.whatsapp");
        AuthManager.with(mContext).saveChallenge(Challenge.newPinChallenge("1234"));
        Intent lIntent = new Intent("unlock").setClass(mContext, AuthActivity.class).putExtra("package", "com.whatsapp");
        // recreate() destroys and rebuilds the activity as a rotation does, so the package to open
        // must survive the rebuild.
        Activity lAuth = Robolectric.buildActivity(AuthActivity.class, lIntent).setup().recreate().get();

        enterPin(lAuth, "1234");
        assertEquals("com.whatsapp", shadowOf(lAuth).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void authReturnsItsResultForTheRightPattern() {
        // The "auth" action with no package extra makes the screen return a result instead of
        // launching an app.
        AuthManager.with(mContext).saveChallenge(Challenge.newPatternChallenge("0&1&2&4"));
        Intent lIntent = new Intent("auth").setClass(mContext, AuthActivity.class);
        Activity lAuth = Robolectric.buildActivity(AuthActivity.class, lIntent).setup().get();
        View lPad = lAuth.findViewById(com.bradaza.appsecurity.core.R.id.pattern_view);

        // This drag differs from the next one only in its last point and must not unlock.
        Device.drag(lPad, new float[][]{{0, 0}, {1, 0}, {2, 0}, {1, 2}});
        assertFalse(lAuth.isFinishing());

        Device.drag(lPad, new float[][]{{0, 0}, {1, 0}, {2, 0}, {1, 1}});
        assertTrue(lAuth.isFinishing());
        // On a match the screen finishes with result code 35.
        assertEquals(35, shadowOf(lAuth).getResultCode());
    }

    /**
     * Clicks the buttons with ids "num_" plus each character, so "1234" clicks num_1, num_2, num_3
     * and num_4, then moves the looper clock 500 ms so delayed checks of the code run before the
     * caller asserts.
     */
    private static void enterPin(Activity pActivity, String pPin) {
        for (char lDigit : pPin.toCharArray()) {
            int lId = pActivity.getResources().getIdentifier("num_" + lDigit, "id", pActivity.getPackageName());
            pActivity.findViewById(lId).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
