/*
 * Checks which lock strategy SettingsManager builds from the each-run and screen-off settings, and
 * how each strategy decides that an opened app is protected. An unblock lasts until the lock
 * timeout passes, and a screen-off broadcast ends unblocks made before it. The combined strategy
 * locks on either rule. Every test starts with first_launch false and the mail package protected.
 * The last tests cover disabled passcodes, the app's own package, first launch and app-change
 * detection.
 */
package com.bradaza.appsecurity.core.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;


import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.service.PackageUsageStatsInfo;
import com.bradaza.appsecurity.core.utils.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockStrategyTest {
    private static final String MAIL = "com.example.mail";
    /**
     * One opened activity of the protected mail package, used as the app checked in every strategy
     * test.
     */
    private static final PackageUsageStatsInfo MAIL_OPENED = new PackageUsageStatsInfo("com.example.mail.Inbox", MAIL);

    private Context mContext;
    private AppsManager mAppsManager;
    private SettingsManager mSettingsManager;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // first_launch is set false so that checks can report an app as protected. The end of
        // unlockedOrUnprotectedAppsAreNotLocked shows that first_launch true turns this off.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("first_launch", false).commit();
        mAppsManager = AppsManager.with(mContext);
        mSettingsManager = SettingsManager.with(mContext);
        mAppsManager.protectApp(MAIL);
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void eachRunLocksAgainOnceTheTimeoutHasPassed() {
        mSettingsManager.lockAfterScreenOff(false);
        mSettingsManager.lockEachAppRun(true);
        mAppsManager.setLockTimeout(AppsManager.TIMEOUT_1);
        // The strategy is chosen from the settings at the moment of this call: each-run on and
        // screen-off off gives EachRunLockStrategy.
        ILockStrategy lStrategy = mSettingsManager.getLockStrategy();
        assertTrue(lStrategy instanceof EachRunLockStrategy);

        assertTrue(lStrategy.isProtected(MAIL_OPENED));
        assertFalse(lStrategy.isProtected(new PackageUsageStatsInfo("com.example.Other", "com.example.other")));

        // Unblocking now places the app inside its timeout, so it reads as unprotected.
        mAppsManager.unblockAppForTimeout(MAIL);
        assertFalse(lStrategy.isProtected(MAIL_OPENED));

        // Back-dating the unblock by exactly TIMEOUT_1 uses the timeout up, so the app locks
        // again. The boundary counts as expired.
        mAppsManager.unblockAppForTimeout(MAIL, System.currentTimeMillis() - AppsManager.TIMEOUT_1);
        assertTrue(lStrategy.isProtected(MAIL_OPENED));
    }

    @Test
    public void screenOffLocksAppsUnlockedBeforeIt() throws Exception {
        mSettingsManager.lockEachAppRun(false);
        ILockStrategy lStrategy = mSettingsManager.getLockStrategy();
        // With each-run off, the screen-off strategy is returned.
        assertTrue(lStrategy instanceof ScreenOffBasedLockStrategy);

        mAppsManager.unblockAppForTimeout(MAIL);
        assertFalse(lStrategy.isProtected(MAIL_OPENED));

        turnScreenOff();
        assertTrue(lStrategy.isProtected(MAIL_OPENED));
    }

    @Test
    public void eachRunWithScreenOffWaitsForEitherRule() throws Exception {
        mSettingsManager.lockEachAppRun(true);
        mSettingsManager.lockAfterScreenOff(true);
        mAppsManager.setLockTimeout(AppsManager.TIMEOUT_2);
        ILockStrategy lStrategy = mSettingsManager.getLockStrategy();
        // Both settings on give the combined strategy, here with TIMEOUT_2 as the timeout.
        assertTrue(lStrategy instanceof EachRunAndScreenOffBasedLockStrategy);

        mAppsManager.unblockAppForTimeout(MAIL);
        assertFalse(lStrategy.isProtected(MAIL_OPENED));
        // inside the timeout, a screen-off locks the app again
        turnScreenOff();
        assertTrue(lStrategy.isProtected(MAIL_OPENED));

        mAppsManager.unblockAppForTimeout(MAIL);
        assertFalse(lStrategy.isProtected(MAIL_OPENED));
        // After a fresh unblock, back-dating it by TIMEOUT_2 shows that the timeout alone also
        // locks the app again, with no screen-off.
        mAppsManager.unblockAppForTimeout(MAIL, System.currentTimeMillis() - AppsManager.TIMEOUT_2);
        assertTrue(lStrategy.isProtected(MAIL_OPENED));
    }

    @Test
    public void unlockedOrUnprotectedAppsAreNotLocked() {
        ILockStrategy lStrategy = mSettingsManager.getLockStrategy();
        mAppsManager.setPasscodeEnabled(MAIL, false);
        // A protected app with its passcode disabled is not locked.
        assertFalse(lStrategy.isProtected(MAIL_OPENED));

        mAppsManager.setPasscodeEnabled(MAIL, true);
        // the app itself is not locked while it is unblocked, and is again once that ends
        PackageUsageStatsInfo lSelf = new PackageUsageStatsInfo("com.bradaza.appsecurity.activity.main.MainActivity", mContext.getPackageName());
        // unBlock takes an end time. Ten seconds ahead keeps the app's own package unlocked, and
        // an end time of now counts as over.
        mAppsManager.unBlock(mContext.getPackageName(), System.currentTimeMillis() + 10000);
        assertFalse(lStrategy.isProtected(lSelf));
        mAppsManager.unBlock(mContext.getPackageName(), System.currentTimeMillis());
        assertTrue(lStrategy.isProtected(lSelf));

        // Turning first_launch back on changes the answer of the strategy already obtained above,
        // so the strategy reads this setting on each check.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("first_launch", true).commit();
        assertFalse(lStrategy.isProtected(MAIL_OPENED));
    }

    @Test
    public void leavingAWhitelistedActivityForAnotherAppIsOneChange() {
        mAppsManager.whiteListActivity("com.example.mail.Call");
        // The first report from a new detector counts as a change, even for a whitelisted
        // activity.
        AppChangedDetector lDetector = new AppChangedDetector(mContext);
        assertTrue(lDetector.wasAppChanged(new PackageUsageStatsInfo("com.example.mail.Call", MAIL)));
        PackageUsageStatsInfo lOther = new PackageUsageStatsInfo("com.example.Other", "com.example.other");
        assertTrue(lDetector.wasAppChanged(lOther));
        // Reporting the same package twice in a row is not a change.
        assertFalse(lDetector.wasAppChanged(lOther));
        // Removes the whitelist entry this test added.
        mAppsManager.unwhiteListActivity("com.example.mail.Call");
    }

    private void turnScreenOff() throws InterruptedException {
        // the screen goes off after the unlock, not in the same millisecond
        Thread.sleep(2);
        mContext.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper and then every known looper lets the screen-off handling finish
        // before the caller checks the strategy, wherever that work was posted.
        for (Looper lLooper : ShadowLooper.getAllLoopers()) {
            shadowOf(lLooper).idle();
        }
    }
}
