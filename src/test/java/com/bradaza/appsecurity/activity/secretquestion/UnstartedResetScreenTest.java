/*
 * Drives the password reset screen through its runtime permission step under Robolectric. An
 * account of type com.google is registered on the shadow account manager. The confirm click must
 * first request GET_ACCOUNTS without finishing the screen. Only after the grant is reported back
 * does the screen start the challenge setup activity and finish. Singletons are reset after each
 * test so state held in them does not reach the next test.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.SetupChallengeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;

/** The reset screen that nothing opens, started by its intent (J27). */
@RunWith(RobolectricTestRunner.class)
public class UnstartedResetScreenTest {

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void resetAsksForAccountsThenConfirmsTheGoogleAccountThenOpensSetup() {
        ShadowAccountManager lAccounts = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()));
        // Registers the com.google account type and one account of it, so an accounts lookup after
        // the grant has something to find.
        lAccounts.addAuthenticator("com.google");
        lAccounts.addAccount(new Account("user@example.com", "com.google"));
        ResetPasswordActivity lReset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();

        // without GET_ACCOUNTS the click asks for it and confirms nothing yet
        lReset.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(lReset).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(lReset.isFinishing());
        // Drops any activity started during the denied step, so the next started activity read
        // below can only come from the grant path.
        shadowOf(lReset).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // The request code comes from the recorded request, so the activity takes this as the
        // answer to its own request. The permission is granted on the application just before, so
        // a permission check inside the activity agrees with this result.
        lReset.onRequestPermissionsResult(shadowOf(lReset).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        Intent lSetup = shadowOf(lReset).getNextStartedActivity();
        assertEquals(SetupChallengeActivity.class.getName(), lSetup.getComponent().getClassName());
        assertTrue(lReset.isFinishing());
    }
}
