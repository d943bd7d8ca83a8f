/*
 * Checks AppsManager's protected set and per-app settings. It covers protecting and unprotecting
 * single apps and lists, and that the app's own package stays in the set. Unprotecting must reset
 * an app's passcode and cover settings to their defaults. Permissive mode must mask passcodes,
 * covers and the locked state while leaving the stored passcode flag readable.
 */
package com.bradaza.appsecurity.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.core.auth.Cover;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppsManagerTest {
    private Context mContext;
    private AppsManager mAppsManager;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // AppsManager.with is called again later to read the set, so the assertions also cover
        // what a fresh lookup returns.
        mAppsManager = AppsManager.with(mContext);
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void protectsAndUnprotectsApps() {
        mAppsManager.protectApp("com.example.mail");
        mAppsManager.protectApps(Arrays.asList("com.example.chat", "com.example.photos"));

        Set<String> lProtected = AppsManager.with(mContext).getAppsProtected();
        assertTrue(lProtected.containsAll(Arrays.asList("com.example.mail", "com.example.chat", "com.example.photos")));
        // the app itself is always protected
        assertTrue(lProtected.contains(mContext.getPackageName()));

        // A non-default passcode flag and a cover are set first, so the checks after unprotecting
        // can show they were cleared.
        mAppsManager.setPasscodeEnabled("com.example.mail", false);
        mAppsManager.setCover("com.example.mail", new Cover(Cover.COVER_ERROR));
        mAppsManager.unprotectApp("com.example.mail");
        mAppsManager.unprotectApps(Arrays.asList("com.example.chat"));

        lProtected = AppsManager.with(mContext).getAppsProtected();
        assertFalse(lProtected.contains("com.example.mail"));
        assertFalse(lProtected.contains("com.example.chat"));
        assertTrue(lProtected.contains("com.example.photos"));
        // unprotecting forgets the app's passcode and cover settings
        assertTrue(mAppsManager.isPasscodeEnabled("com.example.mail"));
        assertNull(mAppsManager.getCover("com.example.mail"));
    }

    @Test
    public void permissiveModeLiftsPasscodesAndCovers() {
        mAppsManager.protectApp("com.example.mail");
        mAppsManager.setCover("com.example.mail", new Cover(Cover.COVER_ERROR));
        // With a cover set, the app counts as locked before permissive mode is turned on.
        assertTrue(mAppsManager.isLocked("com.example.mail", false));

        mAppsManager.setPermissiveMode(true);

        assertFalse(mAppsManager.isPasscodeEnabled("com.example.mail"));
        assertNull(mAppsManager.getCover("com.example.mail"));
        assertFalse(mAppsManager.isLocked("com.example.mail", false));
        // The raw reading still returns the stored flag, while isPasscodeEnabled above reports
        // false. Permissive mode hides the passcode without erasing it.
        assertTrue(mAppsManager.isRawPasscodeEnabled("com.example.mail"));
    }
}
