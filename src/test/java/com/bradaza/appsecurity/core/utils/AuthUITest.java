/*
 * Drives AuthUI's lock view for a protected mail package with a saved PIN of 2580. The view is
 * added to the window manager, keys or pattern drags are entered through Device, and the recording
 * listener turns each outcome into a line in mEvents. Wrong entries are counted per package in the
 * pw_prefs_auth_ui preferences, and a success clears the count. With no challenge saved, the view
 * shows the pattern pad and the drawn pattern fails.
 */
package com.bradaza.appsecurity.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.bradaza.appsecurity.Device;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.R;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthUITest {
    private static final String MAIL = "com.example.mail";

    private Context mContext;
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Records each outcome as failure or success followed by the package, in order. It does
     * nothing on setLockCurrentApp and reports support for UI blocking.
     */
    private final AuthUI.Listener mListener = new AuthUI.Listener() {
        @Override
        public void onAuthFailure(String packageName) {
            mEvents.add("failure " + packageName);
        }

        @Override
        public void onAuthSuccess(String packageName) {
            mEvents.add("success " + packageName);
        }

        @Override
        public void setLockCurrentApp(String packageName) {
        }

        @Override
        public boolean supportsUIBlock() {
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        PackageInfo lMail = new PackageInfo();
        lMail.packageName = MAIL;
        lMail.applicationInfo = new ApplicationInfo();
        lMail.applicationInfo.packageName = MAIL;
        // Installs the mail package on the shadow package manager before protecting it, so the
        // device has the package the lock view is for.
        shadowOf(mContext.getPackageManager()).installPackage(lMail);
        AppsManager.with(mContext).protectApp(MAIL);
        AuthManager.with(mContext).saveChallenge(Challenge.newPinChallenge("2580"));
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void pinPadUnlocksWithTheRightPinAndCountsWrongOnes() {
        AuthUI lAuthUI = new AuthUI(MAIL, mContext, mListener, null);
        View lView = lAuthUI.getView();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .addView(lView, new WindowManager.LayoutParams());
        assertNotNull(lView.findViewById(R.id.pin_input));

        Device.enter(lView, R.id.num_1, R.id.num_1, R.id.num_1, R.id.num_1);
        assertEquals("[failure " + MAIL + "]", mEvents.toString());
        // The counter key joins pref_unlock_attempts: with the package name, so each app keeps its
        // own count. One wrong PIN gives 1.
        assertEquals(1, mContext.getSharedPreferences("pw_prefs_auth_ui", Context.MODE_PRIVATE)
                .getInt("pref_unlock_attempts:" + MAIL, 0));

        Device.enter(lView, R.id.num_2, R.id.num_5, R.id.num_8, R.id.num_0);
        // 2580 matches the saved PIN, so a success follows the earlier failure. The reset check
        // below reads with a default of -1, so it needs a stored zero, not a missing key.
        assertEquals("[failure " + MAIL + ", success " + MAIL + "]", mEvents.toString());
        // a success forgets the failures
        assertEquals(0, mContext.getSharedPreferences("pw_prefs_auth_ui", Context.MODE_PRIVATE)
                .getInt("pref_unlock_attempts:" + MAIL, -1));
    }

    @Test
    public void withNoPasscodeSavedThePatternPadCountsAWrongPattern() {
        // Clearing AuthManager's own preferences removes the saved PIN, leaving no challenge
        // saved.
        AuthManager.with(mContext).getPrefs(mContext).edit().clear().commit();
        View lView = new AuthUI(MAIL, mContext, mListener, null).getView();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .addView(lView, new WindowManager.LayoutParams());
        // Runs pending main-looper work so the view is ready before the drag.
        shadowOf(Looper.getMainLooper()).idle();

        // The drag crosses cells 0, 1, 2 and 4. With no passcode saved, it is still reported as a
        // failure.
        Device.drag(lView.findViewById(R.id.pattern_view), new float[][]{{0, 0}, {1, 0}, {2, 0}, {1, 1}});
        assertEquals("[failure " + MAIL + "]", mEvents.toString());
    }
}
