/*
 * Guides the user through granting usage access, overlay permission (API 23 and up) and optional
 * device-admin self-protection. Each permission is an OptionItem row added to mOptionsHolder. Its
 * done state is re-read in onResume and onActivityResult, and the confirm button shows only once
 * every row is done. Tapping a row opens a system settings screen for a result and starts a
 * one-second poll that brings this activity back once the grant is seen. Whichever comes first,
 * the grant or the settings screen's result, ends the poll. Confirm then moves on to MainActivity
 * or SlidesActivity.
 */
package com.bradaza.appsecurity.activity.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.activity.SlidesActivity;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.receivers.LockerDeviceAdminReceiver;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;
import com.bradaza.appsecurity.typography.TypefaceSpan;
import com.bradaza.appsecurity.view.ConfirmButton;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The checked-change callback is registered only on selfprotectionSwitch.
 */
public class AndroidSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	@Bind(R.id.switch_self_protection)
	protected SwitchCompat selfprotectionSwitch;

	@Bind(R.id.options_holder)
	ViewGroup mOptionsHolder;

	@Bind(R.id.confirm_button)
	protected ConfirmButton confirmButton;

	/**
	 * Created for every API level, in setupUsageAccessOption.
	 */
	private OptionItem usageAccessOption;
	/**
	 * Stays null below API 23. isOverlayGranted and refreshOverlayOption treat null as "nothing to
	 * grant".
	 */
	private OptionItem overlayOption;
	private SettingsManager settingsManager;
	/** The running poll of the last settings screen opened; that screen's result ends it. */
	private ScheduledExecutorService mPoll;

	@Bind(R.id.usage_access_tutorial)
	View mUsageAccessTutorial;

	@Bind(R.id.settings_overflow)
	View mUsageAccessTutorialClick;

	@Bind(R.id.toolbar)
	Toolbar mUsageAccessToolbar;

	@OnClick(R.id.confirm_button)
	public void onConfirm(View pView) {
		AnalyticsHelper.click(AnalyticsKeys.PWScreens.ANDROID_SETTINGS, AnalyticsKeys.PWActions.DONE);
		// The extra defaults to false, so a plain launch goes on to SlidesActivity. In both
		// branches REORDER_TO_FRONT brings an existing instance forward, and this screen then
		// finishes.
		if (getIntent().getBooleanExtra("extra_finish_on_done", false)) {
			Intent lIntent = new Intent(AndroidSettingsActivity.this, MainActivity.class);
			lIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(lIntent);
			finish();
		} else {
			Intent lIntent = new Intent(AndroidSettingsActivity.this, SlidesActivity.class);
			lIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(lIntent);
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.activity_android_settings);
		ButterKnife.bind(this);
		selfprotectionSwitch.setOnCheckedChangeListener(this);
		// Order matters: setupUsageAccessOption assigns settingsManager and usageAccessOption, and
		// setupOverlayOption (through refreshOverlayOption) and updateConfirmButton both read
		// them.
		setupUsageAccessOption();
		setupOverlayOption();
		updateConfirmButton();
		setupTitle();
		// The tutorial starts hidden and is shown only by a click on the usage-access row.
		mUsageAccessTutorial.setVisibility(View.GONE);
		mUsageAccessToolbar.setTitle(R.string.apps_with_usage_access);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUsageAccessTutorial.setVisibility(View.GONE);
		// With the animation off, the action bar comes back at once, undoing the hide done by the
		// usage-access row click.
		getSupportActionBar().setShowHideAnimationEnabled(false);
		getSupportActionBar().show();
		// Permissions may change while the user is in system settings, so both rows and the
		// confirm button are re-checked on each resume.
		refreshUsageAccessOption();
		refreshOverlayOption();
		updateConfirmButton();
		AnalyticsHelper.enter(AnalyticsKeys.PWScreens.ANDROID_SETTINGS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.leave(AnalyticsKeys.PWScreens.ANDROID_SETTINGS);
	}

	private void refreshUsageAccessOption() {
		usageAccessOption.setDone(settingsManager.isSecurityAllowed());
	}

	@Override
	public void onBackPressed() {
		// Back first closes the tutorial and only leaves the screen when the tutorial is not
		// showing.
		if (mUsageAccessTutorial.getVisibility() == View.VISIBLE) {
			mUsageAccessTutorial.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}


	private void setupTitle() {
		SpannableString s = new SpannableString(getString(R.string.android_settings_title));
		// The span runs from 0 to the full length, so the whole title uses the font.
		s.setSpan(new TypefaceSpan(this, "GothamPro-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
	}

	private void updateConfirmButton() {
		confirmButton.setVisibility(isConfirmEnabled() ? View.VISIBLE : View.GONE);
	}

	private boolean isConfirmEnabled() {
		// Example: usage access done on API 22 makes overlayOption null, isOverlayGranted true,
		// and the button visible.
		return usageAccessOption.isDone() && isOverlayGranted();
	}

	private boolean isOverlayGranted() {
		return overlayOption == null || overlayOption.isDone();
	}

	private void setupOverlayOption() {
		if (isMarshmallowOrLater()) {
			// The overlay settings screen is opened with request code 28, which onActivityResult
			// matches as a literal.
			overlayOption = new OptionItem(R.layout.option_enable_pw, R.string.enable_system_alerts, R.drawable.item_2);
			mOptionsHolder.addView(overlayOption.createView(getLayoutInflater()));
			overlayOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent lIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
					// The package: URI opens the permission page for this app alone.
					lIntent.setData(Uri.parse(String.format("package:%s", getPackageName())));
					startActivityForResult(lIntent, 28);
					// The poll starts right after the settings screen is launched and keeps
					// running while that screen is in front.
					pollOverlayPermission();
				}
			});
			refreshOverlayOption();
		}

	}

	// Checks every second until the overlay permission is granted, then brings this screen back to front.
	private void pollOverlayPermission() {
		final ScheduledExecutorService lScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mPoll = lScheduledExecutorService;
		lScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void run() {
				// Every tick calls unBlock for this app's own package with an end time ten seconds
				// from now, so the time keeps moving forward as long as polling goes on.
				AppsManager.with(AndroidSettingsActivity.this)
						.unBlock(getPackageName(), System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10));
				// canDrawOverlays needs API 23. This poll is reachable only from overlayOption,
				// which exists only from API 23.
				if (Settings.canDrawOverlays(AndroidSettingsActivity.this)) {
					Intent lIntent = new Intent(AndroidSettingsActivity.this, AndroidSettingsActivity.class);
					lIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// REORDER_TO_FRONT brings the existing instance forward instead of stacking a
					// new copy over the settings screen.
					startActivity(lIntent);
					// The executor stops here, or in onActivityResult once the user is back from
					// the overlay screen.
					lScheduledExecutorService.shutdownNow();
				}
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	private void setupUsageAccessOption() {
		// getUsageAccessIcon yields 0 below API 23, and OptionItem then leaves the icon slot
		// empty.
		usageAccessOption = new OptionItem(R.layout.option_enable_pw, R.string.enable_pw, getUsageAccessIcon());
		mOptionsHolder.addView(usageAccessOption.createView(getLayoutInflater()));
		usageAccessOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row click does not open settings itself. It shows the tutorial, and the
				// tutorial's settings_overflow view leads to onTutorialClick.
				mUsageAccessTutorial.setVisibility(View.VISIBLE);
				getSupportActionBar().setShowHideAnimationEnabled(false);
				getSupportActionBar().hide();
			}
		});
		settingsManager = SettingsManager.with(this);
		usageAccessOption.setDone(settingsManager.isSecurityAllowed());
		// The button text is aligned left on API 23 and up, next to the icon, and centered below.
		usageAccessOption.setCentered(!isMarshmallowOrLater());
	}

	// Checks every second until usage access is granted, then brings this screen back to front.
	private void pollUsageAccess() {
		final ScheduledExecutorService lScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mPoll = lScheduledExecutorService;
		lScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void run() {
				AppsManager.with(AndroidSettingsActivity.this)
						.unBlock(getPackageName(), System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10));
				// Polls settingsManager.isSecurityAllowed(), the same value that sets the usage-access
				// option's done flag.
				if (settingsManager.isSecurityAllowed()) {
					Intent lIntent = new Intent(AndroidSettingsActivity.this, AndroidSettingsActivity.class);
					lIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(lIntent);
					lScheduledExecutorService.shutdownNow();
				}
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	private int getUsageAccessIcon() {
		// Zero is the "no icon" marker that OptionItem checks.
		return isMarshmallowOrLater() ? R.drawable.item_1 : 0;
	}

	private boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * The device admin and usage access results are told apart by these codes. The overlay screen
	 * uses 28.
	 */
	public static int DEVICE_ADMIN_REQUEST = 26;
	public static int USAGE_ACCESS_REQUEST = 27;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.switch_self_protection:
				if (isChecked) {
					AnalyticsHelper.event(AnalyticsKeys.PWScreens.ANDROID_SETTINGS,
							AnalyticsKeys.PWEvents.ADMIN_PROTECT, AnalyticsKeys.PWActions.ON);
					requestDeviceAdmin();
				} else {
					AnalyticsHelper.event(AnalyticsKeys.PWScreens.ANDROID_SETTINGS,
							AnalyticsKeys.PWEvents.ADMIN_PROTECT, AnalyticsKeys.PWActions.OFF);
					// Unchecking removes the admin at once, with no confirmation. The null check
					// covers a missing policy service.
					ComponentName devAdminReceiver = new ComponentName(this, LockerDeviceAdminReceiver.class);
					DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
					if (dpm != null) {
						dpm.removeActiveAdmin(devAdminReceiver);
					}
				}
				break;
		}
	}

	private void requestDeviceAdmin() {
		ComponentName deviceAdmin = new ComponentName(this, LockerDeviceAdminReceiver.class);
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_explanation));
		// The user's answer comes back in onActivityResult under DEVICE_ADMIN_REQUEST.
		startActivityForResult(intent, DEVICE_ADMIN_REQUEST);
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		// The poll is shut down for any request code, including the device admin result, which
		// never started one.
		super.onActivityResult(pRequestCode, pResultCode, pData);
		// The settings screen polled for has closed, granted or not, so its poll ends.
		if (mPoll != null) {
			mPoll.shutdownNow();
		}
		if (pRequestCode == DEVICE_ADMIN_REQUEST) {
			if (pResultCode == Activity.RESULT_OK) {
				AnalyticsHelper.event(AnalyticsKeys.PWScreens.ANDROID_SETTINGS, AnalyticsKeys.PWEvents.ADMIN_PROTECT,
						AnalyticsKeys.PWActions.SUCCESS);
				// The listener is detached so setChecked does not fire onCheckedChanged again,
				// which would request admin once more.
				selfprotectionSwitch.setOnCheckedChangeListener(null);
				selfprotectionSwitch.setChecked(true);
				selfprotectionSwitch.setOnCheckedChangeListener(this);
				// Settings protection is turned on only after admin rights are confirmed.
				AppsManager.with(this).protectSettings();
			} else {
				AnalyticsHelper.event(AnalyticsKeys.PWScreens.ANDROID_SETTINGS, AnalyticsKeys.PWEvents.ADMIN_PROTECT,
						AnalyticsKeys.PWActions.FAIL);
				showCancelledWarning();
				// A declined request resets the switch to off, again without re-entering
				// onCheckedChanged.
				selfprotectionSwitch.setOnCheckedChangeListener(null);
				selfprotectionSwitch.setChecked(false);
				selfprotectionSwitch.setOnCheckedChangeListener(this);
			}
		}
		if (pRequestCode == USAGE_ACCESS_REQUEST) {
			// This reads the same isSecurityAllowed check as the settingsManager field.
			boolean done = SettingsManager.with(this).isSecurityAllowed();
			usageAccessOption.setDone(done);
			if (!done) {
				showCancelledWarning();
			}
			// The overlay button's enabled state follows usage access, so it is refreshed after
			// the usage-access row changes.
			refreshOverlayOption();
		}
		if (pRequestCode == 28) {
			refreshOverlayOption();
			if (!isOverlayGranted()) {
				showCancelledWarning();
			}
		}
		// These steps run after every result. They restore the action bar and hide the tutorial
		// that was open before settings was launched.
		updateConfirmButton();
		getSupportActionBar().show();
		mUsageAccessTutorial.setVisibility(View.GONE);
	}

	private void showCancelledWarning() {
		Toast.makeText(this, R.string.warning_request_cancelled, Toast.LENGTH_LONG).show();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void refreshOverlayOption() {
		// A null here means API below 23, which is also what keeps canDrawOverlays behind the
		// TargetApi annotation.
		if (overlayOption != null) {
			// The overlay button stays disabled until the usage-access option is done.
			overlayOption.setEnabled(usageAccessOption.isDone());
			overlayOption.setDone(Settings.canDrawOverlays(this));
		}

	}

	@OnClick(R.id.settings_overflow)
	public void onTutorialClick() {
		try {
			// If the device lacks the usage access screen, the security settings screen opens
			// instead. Both use USAGE_ACCESS_REQUEST, so either result is handled the same way.
			Intent lIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
			startActivityForResult(lIntent, USAGE_ACCESS_REQUEST);
		} catch (ActivityNotFoundException e) {
			Intent lIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			startActivityForResult(lIntent, USAGE_ACCESS_REQUEST);
		}
		// The poll starts whichever screen opened, and onActivityResult ends it.
		pollUsageAccess();
	}
}
