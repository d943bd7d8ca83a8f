/*
 * Runs the first-launch flow: pick apps to protect, set a challenge, grant permissions, then open
 * the main screen, while returning users go straight to goToMain. Each step's result comes back to
 * onActivityResult by request code. An OK from the picker opens setup, an OK from setup goes to
 * main, and any other setup result unprotects the chosen apps and reopens the picker with them. A
 * return from the permission screen opens main. protectAppsCount carries the picker's count into
 * the main intent.
 */
package com.bradaza.appsecurity.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.addappFirst.AddAppFirstActivity;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class StartActivity extends BaseActivity {

    public static final int REQUEST_CODE_QUESTION = 28;
    public static final int REQUEST_CODE_SETUP = 26;
    public static final int REQUEST_CODE_ADD_APP = 29;
    public static final int REQUEST_CODE_PERMISSION = 30;

    /**
     * Set from the picker's result and read each time the main intent is built; it stays 0 until
     * then.
     */
    private int protectAppsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);

        // onCreate carries on after goToMain; this activity is finished there only on the path
        // that starts main directly.
        if (!AppsManager.with(this).isFirstLaunch()) {
            goToMain();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.enter(AnalyticsKeys.PWScreens.START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.leave(AnalyticsKeys.PWScreens.START);
    }

    @OnClick(R.id.start_button)
    protected void onStartButton() {
        AnalyticsHelper.click(AnalyticsKeys.PWScreens.START, AnalyticsKeys.PWActions.START_BUTTON);
        openAddApp(null);
    }

    private Intent getMainActivityIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_protected_app_count", protectAppsCount);
        // NEW_TASK together with CLEAR_TASK makes main the root of a fresh task, so pressing back
        // from main cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private void goToMain() {
        // Unblocks this package until ten seconds from now, which is the current time plus 10 000
        // ms.
        AppsManager.with(this).unBlock(getPackageName(), System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10));
        AppsManager.with(this).setFirstLaunchComplete();
        SettingsManager set = SettingsManager.with(this);

        Intent main = getMainActivityIntent();
        // If either setting is off, main is wrapped in a PendingIntent for the permission screen,
        // and this activity stays open to receive REQUEST_CODE_PERMISSION's result.
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new extras,
        // including the current count.
        if (!set.isSecurityAllowed() || !set.isOverDrawEnabled()) {
            Intent prepare = new Intent(this, RequestPermissionActivity.class);
            prepare.putExtra(RequestPermissionActivity.EXTRA_UNBLOCK_APP, true);
            PendingIntent after = PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);
            prepare.putExtra(RequestPermissionActivity.EXTRA_SEND_AFTER, after);
            startActivityForResult(prepare, REQUEST_CODE_PERMISSION);
        } else {
            startActivity(main);
            finish();
        }
    }

    private void openAddApp(Set<String> pProtectedApps) {
        Intent lAddApp = new Intent(this, AddAppFirstActivity.class);
        // onStartButton passes null, so no list is sent. A given set is copied into an ArrayList
        // so it can go into the intent.
        if(pProtectedApps != null){
            ArrayList<String> lApps = new ArrayList<>();
            lApps.addAll(pProtectedApps);
            lAddApp.putExtra(AddAppFirstActivity.EXTRA_PACKAGES, lApps);
        }
        startActivityForResult(lAddApp, REQUEST_CODE_ADD_APP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result not handled below closes this activity. The picker and setup branches clear
        // finish; the permission branch leaves it set, so this activity closes right after
        // starting main.
        boolean finish = true;
        if (requestCode == REQUEST_CODE_ADD_APP && resultCode == RESULT_OK) {
            protectAppsCount = data.getIntExtra(AddAppFirstActivity.EXTRA_PROTECTED_APP_COUNT, 0);
            String logoApp = null;
            if (data.hasExtra(AddAppFirstActivity.EXTRA_FIRST_PROTECTED_APP)) {
                logoApp = data.getStringExtra(AddAppFirstActivity.EXTRA_FIRST_PROTECTED_APP);
            }
            Intent setup = new Intent(this, SetupChallengeActivity.class);
            if (!TextUtils.isEmpty(logoApp)) {
                setup.putExtra(SetupChallengeActivity.EXTRA_PATTERN_LOGO_PACKAGE, logoApp);
            }
            setup.putExtra("requestCode", REQUEST_CODE_SETUP);
            startActivityForResult(setup, REQUEST_CODE_SETUP);
            finish = false;
        }

        if (requestCode == REQUEST_CODE_SETUP) {
            if (resultCode == RESULT_OK) {
                goToMain();
            } else {
                // The protected set is copied before unprotectApps runs, so those packages can
                // still be passed back to the picker after they lose protection.
                final AppsManager lAppsManager = AppsManager.with(this);
                Set<String> lProtectedApps = new HashSet<>();
                lProtectedApps.addAll( lAppsManager.getAppsProtected());
                lAppsManager.unprotectApps(lAppsManager.getAppsProtected());
                openAddApp(lProtectedApps);
            }
            finish = false;
        }

        if (requestCode == REQUEST_CODE_PERMISSION) {
            startActivity(getMainActivityIntent());
        }

        if (finish) {
            finish();
        }
    }

}
