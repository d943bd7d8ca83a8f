/*
 * Settings screen that shows and edits the app's locking options: self protection through device
 * administration, unblock-all (permissive) mode, reminders about apps, fingerprint, lock timeout,
 * passcode type, theme and haptic feedback. onCreate binds the views with ButterKnife, and
 * initViews fills them from SettingsManager, AppsManager and DevicePolicyManager and makes this
 * activity the shared checked-change listener. Each switch carries an integer tag that
 * onCheckedChanged uses to tell which setting to write. Turning on self protection takes two
 * steps: the switch starts the system device-admin request, and onActivityResult settles the
 * switch and calls protectSettings. onResume re-reads the passcode type, theme and lock options
 * each time the screen returns.
 */
package com.bradaza.appsecurity.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.secretquestion.SecretQuestionActivity;
import com.bradaza.appsecurity.activity.settings.LockOptionActivity;
import com.bradaza.appsecurity.activity.theme.SelectThemeActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.receivers.LockerDeviceAdminReceiver;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(SettingsActivity.class);

    /**
     * Request code for the theme picker. onActivityResult has no branch for it; the theme name is
     * refreshed in onResume instead.
     */
    public static final int REQUEST_CODE_SELECT_THEME = 1001;

    /**
     * Request code for the device-admin prompt, with value 1, matched in onActivityResult.
     */
    public static int REQUEST_DEVICE_ADMIN_ENABLE = 1;

    /**
     * Tags stored on the four switches so the single onCheckedChanged can tell them apart, so each
     * must be distinct.
     */
    private static final int ID_SELFPROTECTION_SWITCH = 1;
    private static final int ID_UNBLOCKALL_SWITCH = 2;
    private static final int ID_REMIND_APPS_SWITCH = 3;
    private static final int ID_FINGERPRINT_SWITCH = 4;

    @Bind(R.id.switch_self_protection) protected SwitchCompat selfprotectionSwitch;
    @Bind(R.id.switch_unblock_all) protected SwitchCompat switchUnblockAll;
    @Bind(R.id.switch_remind_apps) protected SwitchCompat switchRemindApps;
    @Bind(R.id.toolbar) protected Toolbar toolbar;
    @Bind(R.id.theme_name) protected TextView mCurrentThemeName;
    @Bind(R.id.view_protection_timeout_value) protected TextView timeoutLabel;
    @Bind(R.id.passcode_label) protected TextView passcodeLabel;
    @Bind(R.id.haptic_feedback_value) protected TextView hapticFeedbackValue;
    @Bind(R.id.fingerprint_settings) protected View fingerprintSettings;
    @Bind(R.id.switch_fingerprint) protected SwitchCompat switchFingerprint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView and come before setSupportActionBar, because toolbar stays
        // null until ButterKnife binds it.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the up arrow) is handled here. It records a back event and finishes the activity
        // when onSupportNavigateUp does not navigate. Any other item goes to the superclass.
        boolean lHandled;
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            AnalyticsHelper.back(AnalyticsKeys.PWScreens.SETTINGS);
            if (!onSupportNavigateUp()) {
                finish();
            }
            lHandled = true;
        } else {
            lHandled = super.onOptionsItemSelected(item);
        }
        return lHandled;
    }

    /**
     * Each switch's checked state is set before its listener is attached. This way, filling in
     * saved values does not fire onCheckedChanged, write the values back or start the device-admin
     * request.
     */
    private void initViews() {
        SettingsManager lSettingsManager = SettingsManager.with(this);
        update(lSettingsManager);

        DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mAdminName = new ComponentName(this, LockerDeviceAdminReceiver.class);
        // The self-protection switch is turned on only when this app's admin receiver is active;
        // otherwise it is left unchanged.
        if (mDPM != null && mDPM.isAdminActive(mAdminName)) {
            selfprotectionSwitch.setChecked(true);
        }

        switchUnblockAll.setChecked(AppsManager.with(this).isPermissiveMode());
        switchUnblockAll.setOnCheckedChangeListener(this);
        switchUnblockAll.setTag(ID_UNBLOCKALL_SWITCH);
        selfprotectionSwitch.setTag(ID_SELFPROTECTION_SWITCH);
        selfprotectionSwitch.setOnCheckedChangeListener(this);
        switchRemindApps.setChecked(lSettingsManager.isRemindAboutApps());
        switchRemindApps.setTag(ID_REMIND_APPS_SWITCH);
        switchRemindApps.setOnCheckedChangeListener(this);

        PWTheme lPWTheme = SettingsManager.with(this).getCurrentTheme();
        mCurrentThemeName.setText(lPWTheme.getName());

        // A boxed Boolean, where null means no choice has been saved; that case is shown as the
        // default option.
        Boolean hapticFeedbackEnabled = SettingsManager.with(this).isHapticFeedbackEnabled();
        updateHapticFeedbackOption(hapticFeedbackEnabled);
    }

    /**
     * Three-state label: null gives the default text, true gives the enabled text and false gives
     * the disabled text.
     */
    private void updateHapticFeedbackOption(Boolean hapticFeedback) {
        if (hapticFeedback == null) {
            hapticFeedbackValue.setText(R.string.haptic_feedback_option_default);
        } else {
            hapticFeedbackValue.setText(hapticFeedback
                    ? R.string.haptic_feedback_option_enabled
                    : R.string.haptic_feedback_option_disabled
            );
        }
    }

    /**
     * Builds the lock-timeout summary; called from initViews and again on every onResume. The
     * screen-off cases take priority over timeouts. Example: with lockAppOpen true, lockScreenOff
     * false and a timeout of 120000 ms, the third branch gives the quantity-2 plural of
     * timeout_minutes. A timeout of 300000 ms gives quantity 5. Any other timeout, or both flags
     * false, keeps "immediately".
     */
    private void update(SettingsManager settingsManager) {
        String txt = getString(R.string.immediately);
        long timeout = AppsManager.with(this).getLockTimeout();
        boolean lockAppOpen = settingsManager.isLockEachAppRun();
        boolean lockScreenOff = settingsManager.isLockAfterScreenOff();

        if (lockAppOpen && lockScreenOff) {
            txt = getString(R.string.immediately_and_after_screen_off);
        } else if (lockScreenOff) {
            txt = getResources().getString(R.string.after_screen_lock);
        } else if (lockAppOpen && timeout == 2 * 60 * 1000) {  // 2 min
            txt = getResources().getQuantityString(R.plurals.timeout_minutes, 2, 2);
        } else if (lockAppOpen && timeout == 5 * 60 * 1000) { // 5 min
            txt = getResources().getQuantityString(R.plurals.timeout_minutes, 5, 5);
        }
        timeoutLabel.setText(txt);
        // The fingerprint switch is set up here rather than in initViews, so its tag and listener
        // are set on every call. On later calls, the listener from the previous call is already
        // attached when setChecked runs.
        switchFingerprint.setChecked(settingsManager.isFingerprintOn());
        switchFingerprint.setTag(ID_FINGERPRINT_SWITCH);
        switchFingerprint.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.view_current_theme)
    public void onClick(View pView) {
        AnalyticsHelper.click(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWActions.CHANGE_THEME);
        Intent lThemesIntent = new Intent(this, SelectThemeActivity.class);
        startActivityForResult(lThemesIntent, REQUEST_CODE_SELECT_THEME);
    }

    @Override
    public void onCheckedChanged(CompoundButton pButton, boolean pIsChecked) {
        // Tags are set as Integer in initViews and update. Unboxing a switch without a tag would
        // throw a NullPointerException.
        int lId = (Integer)pButton.getTag();
        if (lId == ID_SELFPROTECTION_SWITCH){
            // Turning the switch on only starts the system prompt. The switch's final state and
            // protectSettings are settled in onActivityResult.
            if (pIsChecked) {
                AnalyticsHelper.event(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWEvents.ADMIN_PROTECT,
                        AnalyticsKeys.PWActions.ON);
                logger.debug("Enabling device admin feature");
                showDeviceAdmin();
            } else {
                logger.debug("Disabling device admin feature");
                ComponentName lComponentName = new ComponentName(this, LockerDeviceAdminReceiver.class);
                DevicePolicyManager lDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                // Turning the switch off removes the admin and unprotects settings only when the
                // policy service is available; otherwise nothing is written.
                if(lDPM != null) {
                    AnalyticsHelper.event(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWEvents.ADMIN_PROTECT,
                            AnalyticsKeys.PWActions.OFF);
                    lDPM.removeActiveAdmin(lComponentName);
                    AppsManager.with(this).unprotectSettings();
                }
            }

        } else if(lId == ID_UNBLOCKALL_SWITCH){
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWEvents.UNBLOCK_ALL,
                    pIsChecked ? AnalyticsKeys.PWActions.ON : AnalyticsKeys.PWActions.OFF);
            AppsManager.with(this).setPermissiveMode(pIsChecked);

        } else if(lId == ID_REMIND_APPS_SWITCH){
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWEvents.REMIND_NEW,
                    pIsChecked ? AnalyticsKeys.PWActions.ON : AnalyticsKeys.PWActions.OFF);
            SettingsManager.with(this).setRemindAboutApps(pIsChecked);

        } else if(lId == ID_FINGERPRINT_SWITCH){
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWEvents.FINGERPRINT,
                    pIsChecked ? AnalyticsKeys.PWActions.ON : AnalyticsKeys.PWActions.OFF);
            SettingsManager.with(this).fingerprintOn(pIsChecked);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.enter(AnalyticsKeys.PWScreens.SETTINGS);
        // Calling equals on the literal means a null saved challenge type shows the pattern label
        // instead of throwing.
        passcodeLabel.setText("CHALLENGE_PIN".equals(
                AuthManager.with(this).getSavedChallengeType())
                ? getString(R.string.passcode) : getString(R.string.pattern));
        PWTheme lPWTheme = SettingsManager.with(this).getCurrentTheme();
        mCurrentThemeName.setText(lPWTheme.getName());
        update(SettingsManager.with(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the enter event recorded in onResume.
        AnalyticsHelper.leave(AnalyticsKeys.PWScreens.SETTINGS);
    }

    @OnClick(R.id.button_passcode)
    protected void onPasscodeChange() {
        AnalyticsHelper.click(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWActions.CHANGE_PASSCODE);
        startActivity(new Intent(this, SetupChallengeActivity.class));
    }

    @OnClick(R.id.view_secret_question)
    protected void onSecretQuestionChange() {
        AnalyticsHelper.click(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWActions.CHANGE_SECRET);

        Intent intent = new Intent(this, SecretQuestionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the device-admin request is handled here. The listener is detached around
        // setChecked so this change by the code does not re-enter onCheckedChanged. Without that,
        // true would launch the admin prompt again and false would remove the admin.
        if (requestCode == REQUEST_DEVICE_ADMIN_ENABLE) {
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsHelper.event(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWEvents.ADMIN_PROTECT,
                        AnalyticsKeys.PWActions.SUCCESS);
                selfprotectionSwitch.setOnCheckedChangeListener(null);
                selfprotectionSwitch.setChecked(true);
                selfprotectionSwitch.setOnCheckedChangeListener(this);
                AppsManager.with(this).protectSettings();
            } else {
                // Any result other than RESULT_OK, including the user backing out, turns the
                // switch back off and shows a warning.
                AnalyticsHelper.event(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWEvents.ADMIN_PROTECT,
                        AnalyticsKeys.PWActions.FAIL);
                Toast.makeText(this, R.string.warning_request_cancelled, Toast.LENGTH_LONG).show();
                selfprotectionSwitch.setOnCheckedChangeListener(null);
                selfprotectionSwitch.setChecked(false);
                selfprotectionSwitch.setOnCheckedChangeListener(this);
            }
        }
    }

    @OnClick(R.id.view_protection_timeout)
    protected void onProtectionTimeout() {
        Intent intent = new Intent(this, LockOptionActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.haptic_feedback)
    protected void onHapticFeedback() {
        final SettingsManager mgr = SettingsManager.with(this);
        Boolean hapticFeedback = mgr.isHapticFeedbackEnabled();

        // Maps the saved value to a list index: true to 0, false to 1, and null (nothing saved) to
        // 2, the default entry.
        int selectedOption = 2;
        if (hapticFeedback != null) {
            selectedOption = hapticFeedback ? 0 : 1;
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.haptic_feedback_name)
                .setSingleChoiceItems(R.array.haptic_feedback_options, selectedOption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reverse mapping: index 0 gives true and 1 gives false. Any other index,
                        // such as 2, leaves null, so the default is stored. The label and the
                        // stored setting are updated together before the dialog closes.
                        Boolean enableVibration = null;
                        switch (which) {
                            case 0:
                                enableVibration = true;
                                break;
                            case 1:
                                enableVibration = false;
                                break;
                        }
                        updateHapticFeedbackOption(enableVibration);
                        mgr.enableHapticFeedback(enableVibration);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Opens the system screen that asks the user to activate LockerDeviceAdminReceiver, with an
     * explanation string attached. The outcome returns to onActivityResult under
     * REQUEST_DEVICE_ADMIN_ENABLE.
     */
    private void showDeviceAdmin(){
        ComponentName lDeviceAdminComponentName = new ComponentName(this, LockerDeviceAdminReceiver.class);
        Intent lAddDeviceAdminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

        lAddDeviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, lDeviceAdminComponentName);
        lAddDeviceAdminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_explanation));

        startActivityForResult(lAddDeviceAdminIntent, REQUEST_DEVICE_ADMIN_ENABLE);
    }
}
