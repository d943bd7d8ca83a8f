/*
 * Checks the settings screen and its lock options under Robolectric on a 360x800 dp screen. One
 * test toggles the switches, the haptic dialog and device admin, checks that the managers store
 * each choice and that a new screen shows them, and checks which screen each row opens. Another
 * picks each of the five lock options and checks the stored flags, the timeout, the checked row
 * and the label on the settings screen. Controllers keep the settings screen alive, so pause() and
 * resume() make it show values stored meanwhile.
 */
package com.bradaza.appsecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.secretquestion.SecretQuestionActivity;
import com.bradaza.appsecurity.activity.settings.LockOptionActivity;
import com.bradaza.appsecurity.activity.theme.SelectThemeActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.receivers.LockerDeviceAdminReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J12, J13: the settings screen and its lock options. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SettingsTest {
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void settingsAreStoredAndShownAgainOnReturn() {
        // A saved PIN makes the passcode row show the passcode label.
        AuthManager.with(mContext).saveChallenge(Challenge.newPinChallenge("1234"));
        ActivityController<SettingsActivity> lController = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity lSettings = lController.get();
        assertEquals(mContext.getString(R.string.passcode), text(lSettings, R.id.passcode_label));
        assertFalse(checked(lSettings, R.id.switch_self_protection));
        // With nothing stored, fingerprint starts on and self-protection off.
        assertTrue(checked(lSettings, R.id.switch_fingerprint));

        // self-protection goes through Android's device admin screen
        lSettings.findViewById(R.id.switch_self_protection).performClick();
        ShadowActivity.IntentForResult lAdmin = shadowOf(lSettings).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, lAdmin.intent.getAction());
        ComponentName lReceiver = new ComponentName(mContext, LockerDeviceAdminReceiver.class);
        // The device policy shadow marks the receiver active before the OK result comes back, as
        // Android does once the user accepts.
        shadowOf((DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(lReceiver);
        // receiveResult() matches the request by the started intent, so the screen gets the result
        // under its own request code.
        shadowOf(lSettings).receiveResult(lAdmin.intent, Activity.RESULT_OK, null);
        assertTrue(AppsManager.with(mContext).getAppsProtected().contains("com.android.settings"));

        lSettings.findViewById(R.id.switch_unblock_all).performClick();
        lSettings.findViewById(R.id.switch_remind_apps).performClick();
        lSettings.findViewById(R.id.switch_fingerprint).performClick();
        // Unlike the switches above it, the haptic row opens a list dialog.
        lSettings.findViewById(R.id.haptic_feedback).performClick();
        AlertDialog lDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List item 1 is the disabled choice, as the label checked below shows.
        lDialog.getListView().performItemClick(null, 1, 1);
        // Idling runs the posted dialog handling that updates the row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mContext.getString(R.string.haptic_feedback_option_disabled), text(lSettings, R.id.haptic_feedback_value));

        // All four choices are already stored before any new screen reads them.
        assertTrue(AppsManager.with(mContext).isPermissiveMode());
        assertFalse(SettingsManager.with(mContext).isFingerprintOn());
        assertEquals(Boolean.FALSE, SettingsManager.with(mContext).isHapticFeedbackEnabled());
        assertFalse(SettingsManager.with(mContext).isRemindAboutApps());

        // the rows open their screens
        assertEquals(SelectThemeActivity.class.getName(), rowTarget(lSettings, R.id.view_current_theme));
        assertEquals(LockOptionActivity.class.getName(), rowTarget(lSettings, R.id.view_protection_timeout));
        assertEquals(SetupChallengeActivity.class.getName(), rowTarget(lSettings, R.id.button_passcode));
        lController.pause();
        // A pattern is saved while the screen is paused; the label checked after resume shows the
        // screen read the new kind.
        AuthManager.with(mContext).saveChallenge(Challenge.newPatternChallenge("0124"));
        lController.resume();
        assertEquals(mContext.getString(R.string.pattern), text(lSettings, R.id.passcode_label));
        assertEquals(SecretQuestionActivity.class.getName(), rowTarget(lSettings, R.id.view_secret_question));

        // A fresh screen shows the values stored above.
        SettingsActivity lAgain = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(checked(lAgain, R.id.switch_self_protection));
        assertTrue(checked(lAgain, R.id.switch_unblock_all));
        assertFalse(checked(lAgain, R.id.switch_remind_apps));
        assertFalse(checked(lAgain, R.id.switch_fingerprint));
        assertEquals(mContext.getString(R.string.haptic_feedback_option_disabled), text(lAgain, R.id.haptic_feedback_value));

        // turning self-protection off leaves Android's settings unlocked
        lAgain.findViewById(R.id.switch_self_protection).performClick();
        // Turning self-protection off removes Android's settings app from the protected set.
        assertFalse(AppsManager.with(mContext).getAppsProtected().contains("com.android.settings"));
    }

    @Test
    public void lockOptionsSetTheStrategyAndTimeoutShownInSettings() {
        ActivityController<SettingsActivity> lController = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity lSettings = lController.get();
        // With nothing stored, the timeout row shows immediately.
        assertEquals(mContext.getString(R.string.immediately), text(lSettings, R.id.view_protection_timeout_value));
        lSettings.findViewById(R.id.view_protection_timeout).performClick();
        Intent lNext = shadowOf(lSettings).getNextStartedActivity();
        // The screen is paused so that each resume in the loop makes it show the latest option.
        lController.pause();
        LockOptionActivity lOptions = Robolectric.buildActivity(LockOptionActivity.class, lNext).setup().get();
        RecyclerView lList = (RecyclerView) lOptions.findViewById(R.id.recycler);
        // Five rows, the first one checked when nothing is stored.
        assertEquals(5, lList.getChildCount());
        assertTrue(optionChecked(lList, 0));

        // the rows in order: immediately, and after screen off, after screen off, 2 and 5 minutes
        String[] lLabels = {
                mContext.getString(R.string.immediately),
                mContext.getString(R.string.immediately_and_after_screen_off),
                mContext.getString(R.string.after_screen_lock),
                mContext.getResources().getQuantityString(R.plurals.timeout_minutes, 2, 2),
                mContext.getResources().getQuantityString(R.plurals.timeout_minutes, 5, 5)};
        // Expected stored values per row; for example, row 3 locks on each run, not after screen
        // off, with a timeout of 2 minutes = 120000 ms.
        boolean[] lEachRun = {true, true, false, true, true};
        boolean[] lScreenOff = {false, true, true, false, false};
        long[] lTimeout = {0, 0, 0, 120000, 300000};
        // Rows are clicked from last to first, so no click picks the row that is already chosen;
        // row 0 is picked last, after the choice has moved off it.
        for (int i = lLabels.length - 1; i >= 0; i--) {
            lList.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(lEachRun[i], SettingsManager.with(mContext).isLockEachAppRun());
            assertEquals(lScreenOff[i], SettingsManager.with(mContext).isLockAfterScreenOff());
            assertEquals(lTimeout[i], AppsManager.with(mContext).getLockTimeout());
            assertTrue(optionChecked(lList, i));

            // A new options screen built from the same intent must show the stored choice checked.
            LockOptionActivity lReopened = Robolectric.buildActivity(LockOptionActivity.class, lNext).setup().get();
            assertTrue(optionChecked((RecyclerView) lReopened.findViewById(R.id.recycler), i));
            lController.resume();
            assertEquals(lLabels[i], text(lSettings, R.id.view_protection_timeout_value));
            lController.pause();
        }
    }

    private static String rowTarget(Activity pActivity, int pRow) {
        // Drains every earlier started intent, so the intent read after the click belongs to this
        // row.
        while (shadowOf(pActivity).getNextStartedActivity() != null) {
        }
        // ButterKnife takes the next click once its posted reset has run
        shadowOf(Looper.getMainLooper()).idle();
        pActivity.findViewById(pRow).performClick();
        Intent lNext = shadowOf(pActivity).getNextStartedActivity();
        // A row that starts nothing, or an intent without a component, makes this throw rather
        // than return.
        return lNext.getComponent().getClassName();
    }

    private static boolean optionChecked(RecyclerView pList, int pPosition) {
        return ((CompoundButton) pList.getChildAt(pPosition).findViewById(R.id.option_selected)).isChecked();
    }

    private static boolean checked(Activity pActivity, int pId) {
        return ((CompoundButton) pActivity.findViewById(pId)).isChecked();
    }

    private static String text(Activity pActivity, int pId) {
        return ((TextView) pActivity.findViewById(pId)).getText().toString();
    }
}
