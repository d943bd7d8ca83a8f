/*
 * Lets the user reset the passcode by confirming the credentials of a Google account on the
 * device. The confirm button first makes sure GET_ACCOUNTS is granted, either showing a rationale
 * Snackbar or asking directly. Once the permission is granted, confirmCredentials asks
 * AccountManager to confirm the first account of type com.google. The callback reads the boolean
 * result. If it is true, the callback opens SetupChallengeActivity and finishes, first unblocking
 * this app's package for five seconds on versions before Lollipop. A show event is tracked once
 * per fresh start.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.activity.SetupChallengeActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ResetPasswordActivity extends BaseActivity {
    /**
     * Request code that ties the GET_ACCOUNTS request to its result.
     */
    private static final int REQUEST_PERMISSION_CONFIRM_CREDENTIALS = 1;


    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        //noinspection VariableNotUsedInsideIf
        if (savedInstanceState == null) {
            // Skipped on recreation so that the show event is counted once.
            trackStart();
        }
    }

    @OnClick(R.id.confirm_button)
    protected void onConfirmClick(View v) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)) {
                // The rationale's action asks for the permission. Without a tap on it, no request
                // is made.
                Snackbar.make(v, R.string.get_accounts_permission_rationale, Snackbar.LENGTH_LONG)
                        .setAction(R.string.action_grant_permission, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestGetAccountsPermission();
                            }
                        })
                        .show();
            } else {
                requestGetAccountsPermission();
            }
        } else {
            confirmCredentials();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @android.support.annotation.NonNull String[] permissions,
            @android.support.annotation.NonNull int[] grantResults
    ) {
        // Only a single-result answer to this request code is handled. A denial or a cancel leaves
        // the screen as it is.
        if (requestCode == REQUEST_PERMISSION_CONFIRM_CREDENTIALS && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                confirmCredentials();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void trackStart() {
        NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.RESET_PASSWORD, AnalyticsKeys.PWEvents.SHOW, -1));
    }

    private void confirmCredentials() {
        AccountManager mgr = AccountManager.get(this);
        // Only the first Google account in the returned array is confirmed.
        Account[] accounts = mgr.getAccountsByType("com.google");
        if (accounts.length == 0) {
            // With no Google account, the user is told and nothing else happens.
            Snackbar.make(toolbar, R.string.account_not_found, Snackbar.LENGTH_LONG).show();
        } else {
            // The activity is passed so that AccountManager can start its own prompt. A null
            // handler makes the callback run on the main thread.
            mgr.confirmCredentials(accounts[0], Bundle.EMPTY, this, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    afterConfirmCredentials(future);
                }
            }, null);
        }
    }

    private void requestGetAccountsPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.GET_ACCOUNTS},
                REQUEST_PERMISSION_CONFIRM_CREDENTIALS);
    }

    private void afterConfirmCredentials(AccountManagerFuture<Bundle> future) {
        try {
            // The callback runs after the request completes, so getResult returns without waiting.
            // A missing key reads as false.
            boolean booleanResult = future.getResult()
                    .getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
            if (booleanResult) {
                // On Lollipop and later no unblock is made before the setup screen opens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    AppsManager.with(this)
                               .unBlock(
                                       getPackageName(),
                                       System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5)
                               );
                }
                startActivity(new Intent(this, SetupChallengeActivity.class));
                finish();
            }
        } catch (OperationCanceledException e) {
            e.printStackTrace();
        } catch (IOException | AuthenticatorException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
