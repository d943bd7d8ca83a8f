/*
 * Exercises AppsProtectContentProvider through the ContentResolver. It covers queries for apps,
 * one app, settings and launchable apps; inserts and deletes from a companion signed like this
 * app; and rejection of any other caller. callFrom installs this app and a caller package with
 * chosen signatures and makes the caller's uid the Binder calling uid, so the provider treats
 * later resolver calls as coming from that package. Values written through the provider are read
 * back through AppsManager, SettingsManager and AuthManager, and values set through those are read
 * back from cursors.
 */
package com.bradaza.appsecurity.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.receivers.LockerDeviceAdminReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * Prefix for every provider URI; the path after it (apps, apps/<package>, settings,
     * unprotected, whitelist, unlock) chooses what is read or written.
     */
    private static final String BASE = "content://bradaza-appsecurity/";
    /**
     * The uid that callFrom maps to the caller's package and installs as the Binder calling uid.
     */
    private static final int CALLER_UID = 10077;
    /**
     * Hex signature given to this app. A caller signed with the same value matches it; any other
     * value, such as "0bad" below, does not.
     */
    private static final String APP_KEY = "0a1b2c3d";
    private Context mContext;
    private ContentResolver mResolver;
    private AppsManager mAppsManager;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Registers the provider under test at its own authority, so URIs built from BASE resolve
        // to it.
        Robolectric.setupContentProvider(AppsProtectContentProvider.class, AppsProtectContentProvider.AUTHORITY);
        mResolver = mContext.getContentResolver();
        mAppsManager = AppsManager.with(mContext);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the calling uid set by callFrom, so the next test does not run as that caller.
        ShadowBinder.reset();
        Singletons.reset();
    }

    /** A caller from another app signed with pKey (this app with APP_KEY): its uid and the packages the system names for it. */
    private void callFrom(String pPackage, String pKey) throws Exception {
        // This app's own PackageInfo is fetched, given APP_KEY and installed again, so the
        // provider compares the caller against a known signature.
        PackageInfo lOwn = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        lOwn.signatures = new Signature[]{new Signature(APP_KEY)};
        shadowOf(mContext.getPackageManager()).installPackage(lOwn);
        PackageInfo lCaller = new PackageInfo();
        lCaller.packageName = pPackage;
        lCaller.signatures = new Signature[]{new Signature(pKey)};
        shadowOf(mContext.getPackageManager()).installPackage(lCaller);
        // Maps CALLER_UID to pPackage, so a lookup of the packages for the calling uid returns the
        // caller's name.
        shadowOf(mContext.getPackageManager()).setPackagesForUid(CALLER_UID, pPackage);
        ShadowBinder.setCallingUid(CALLER_UID);
    }

    /** A companion package the provider lets in, other than this app. */
    @SuppressWarnings("unchecked")
    private String companion() throws Exception {
        // Same reflective read of the private static set. This returns the first name other than
        // this app in the set's iteration order, and fails the test if there is none.
        Field lField = AppsProtectContentProvider.class.getDeclaredField("COMPANION_PACKAGES");
        lField.setAccessible(true);
        for (String lName : (Set<String>) lField.get(null)) {
            if (!lName.equals(mContext.getPackageName())) {
                return lName;
            }
        }
        throw new AssertionError("no companion package");
    }

    @Test
    public void queriesAnswerAppsOneAppSettingsAndUnprotected() {
        mAppsManager.protectApp("com.example.mail");
        mAppsManager.setPasscodeEnabled("com.example.mail", false);
        mAppsManager.setCover("com.example.mail", new Cover(Cover.COVER_CALL));
        mAppsManager.setLockTimeout(AppsManager.TIMEOUT_2);
        AuthManager.with(mContext).saveChallenge(Challenge.newPinChallenge("1234"));
        SettingsManager.with(mContext).saveSecretQuestion("Pet?", "Rex");

        // callFrom is not used in this test, so these queries come from the test's own process.
        Cursor lApps = mResolver.query(Uri.parse(BASE + "apps"), null, null, null, null);
        boolean lFound = false;
        // Scans every row instead of the first, so the check does not depend on the order or count
        // of listed apps.
        while (lApps.moveToNext()) {
            lFound |= "com.example.mail".equals(lApps.getString(lApps.getColumnIndex("package_name")));
        }
        lApps.close();
        assertTrue(lFound);

        Cursor lApp = mResolver.query(Uri.parse(BASE + "apps/com.example.mail"), null, null, null, null);
        assertTrue(lApp.moveToFirst());
        // passcode is 0 because setPasscodeEnabled(false) was called; rawpasscode is 0 because it
        // was never turned on.
        assertEquals(0, lApp.getInt(lApp.getColumnIndex("passcode")));
        assertEquals(0, lApp.getInt(lApp.getColumnIndex("rawpasscode")));
        // The cover column holds Cover JSON, and fromJson must give back the COVER_CALL value
        // stored above.
        assertEquals(Cover.COVER_CALL, Cover.fromJson(lApp.getString(lApp.getColumnIndex("cover"))).getCover());
        lApp.close();

        Cursor lSettings = mResolver.query(Uri.parse(BASE + "settings"), null, null, null, null);
        assertTrue(lSettings.moveToFirst());
        // The settings row returns the timeout as a long and the challenge as JSON, whose payload
        // must still be 1234.
        assertEquals(AppsManager.TIMEOUT_2, lSettings.getLong(lSettings.getColumnIndex("locktimeout")));
        assertEquals(Challenge.PIN, lSettings.getString(lSettings.getColumnIndex("challenge_type")));
        assertEquals("1234", Challenge.fromJson(lSettings.getString(lSettings.getColumnIndex("challenge"))).getPayload());
        assertEquals("Pet?", lSettings.getString(lSettings.getColumnIndex("secret_question")));
        assertEquals("Rex", lSettings.getString(lSettings.getColumnIndex("secret_answer")));
        lSettings.close();

        // each launchable app comes back as a marshalled ResolveInfo; this app is one of them
        Cursor lUnprotected = mResolver.query(Uri.parse(BASE + "unprotected"), null, null, null, null);
        boolean lOwn = false;
        while (lUnprotected.moveToNext()) {
            // Each blob is a ResolveInfo written to a Parcel. unmarshall leaves the data position
            // at the end of the copied bytes, so setDataPosition(0) must come before
            // readParcelable; recycle then returns the parcel to its pool.
            byte[] lBytes = lUnprotected.getBlob(lUnprotected.getColumnIndex("resolve_info"));
            Parcel lParcel = Parcel.obtain();
            lParcel.unmarshall(lBytes, 0, lBytes.length);
            lParcel.setDataPosition(0);
            ResolveInfo lInfo = lParcel.readParcelable(ResolveInfo.class.getClassLoader());
            lParcel.recycle();
            lOwn |= mContext.getPackageName().equals(lInfo.activityInfo.packageName);
        }
        lUnprotected.close();
        assertTrue(lOwn);
    }

    @Test
    public void companionInsertsProtectSetAndUnlock() throws Exception {
        // Makes LockerDeviceAdminReceiver an active admin and protects Settings before any insert,
        // so the later self_protection 0 has both of these to undo.
        ComponentName lAdmin = new ComponentName(mContext, LockerDeviceAdminReceiver.class);
        DevicePolicyManager lPolicy = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(lPolicy).setActiveAdmin(lAdmin);
        mAppsManager.protectSettings();
        // The companion is signed with APP_KEY, the same key as this app, so every insert and
        // delete below is expected to take effect.
        callFrom(companion(), APP_KEY);

        ContentValues lApp = new ContentValues();
        lApp.put("package_name", "com.example.chat");
        // An insert on "apps" protects the named package. An insert on apps/<package> then sets
        // that app's passcode flag and cover.
        mResolver.insert(Uri.parse(BASE + "apps"), lApp);
        ContentValues lItem = new ContentValues();
        lItem.put("passcode", 0);
        lItem.put("cover", new Cover(Cover.COVER_ERROR).toJson());
        mResolver.insert(Uri.parse(BASE + "apps/com.example.chat"), lItem);
        ContentValues lSettings = new ContentValues();
        // One settings insert mixes a long timeout, a boolean, int flags, a challenge JSON and the
        // secret question pair; each key is checked against its manager below.
        lSettings.put("locktimeout", AppsManager.TIMEOUT_3);
        lSettings.put("remind", false);
        lSettings.put("challenge", Challenge.newPatternChallenge("0,1,2").toJson());
        lSettings.put("each_app_run_lock_strategy", 1);
        lSettings.put("secret_question", "City?");
        lSettings.put("secret_answer", "Oslo");
        lSettings.put("self_protection", 0);
        mResolver.insert(Uri.parse(BASE + "settings"), lSettings);
        ContentValues lWhite = new ContentValues();
        lWhite.put("class_name", "com.example.chat.CallActivity");
        mResolver.insert(Uri.parse(BASE + "whitelist"), lWhite);
        ContentValues lUnlock = new ContentValues();
        lUnlock.put("package_name", "com.example.chat");
        // The unlock timeout is an absolute time in milliseconds, one minute from now, so
        // isUnblocked is still true when it is checked.
        lUnlock.put("timeout", System.currentTimeMillis() + 60000);
        mResolver.insert(Uri.parse(BASE + "unlock"), lUnlock);

        assertTrue(mAppsManager.getAppsProtected().contains("com.example.chat"));
        assertFalse(mAppsManager.isPasscodeEnabled("com.example.chat"));
        assertEquals(Cover.COVER_ERROR, mAppsManager.getCover("com.example.chat").getCover());
        assertEquals(AppsManager.TIMEOUT_3, mAppsManager.getLockTimeout());
        assertFalse(SettingsManager.with(mContext).isRemindAboutApps());
        assertEquals(Challenge.PATTERN, AuthManager.with(mContext).getSavedChallengeType());
        assertTrue(SettingsManager.with(mContext).isLockEachAppRun());
        assertEquals("Oslo", SettingsManager.with(mContext).getSecretQuestionAnswer());
        // self-protection off: no longer device admin, and Settings no longer locked
        assertFalse(lPolicy.isAdminActive(lAdmin));
        assertFalse(mAppsManager.getAppsProtected().contains("com.android.settings"));
        assertTrue(mAppsManager.isActivityWhitelisted("com.example.chat.CallActivity"));
        assertTrue(mAppsManager.isUnblocked("com.example.chat"));

        // delete unprotects the app and takes the class off the whitelist
        mResolver.delete(Uri.parse(BASE + "apps/com.example.chat"), null, null);
        // For the whitelist path, the selection argument carries the class name to remove rather
        // than a where clause.
        mResolver.delete(Uri.parse(BASE + "whitelist"), "com.example.chat.CallActivity", null);
        assertFalse(mAppsManager.getAppsProtected().contains("com.example.chat"));
        // Unprotecting the app also drops its cover, so getCover gives null.
        assertNull(mAppsManager.getCover("com.example.chat"));
        assertFalse(mAppsManager.isActivityWhitelisted("com.example.chat.CallActivity"));
    }

    @Test
    public void otherCallersCannotChangeOrReadAnything() throws Exception {
        // Mail is protected first so that each caller's delete attempt has something it could
        // remove.
        mAppsManager.protectApp("com.example.mail");
        // an app of its own, and one under a companion's name that is not signed like this app
        for (String lCaller : new String[]{"com.example.intruder", companion()}) {
            // "0bad" differs from APP_KEY. The second caller shows that carrying a companion's
            // package name is not enough without the matching signature.
            callFrom(lCaller, "0bad");

            ContentValues lApp = new ContentValues();
            lApp.put("package_name", "com.example.chat");
            mResolver.insert(Uri.parse(BASE + "apps"), lApp);
            ContentValues lSettings = new ContentValues();
            lSettings.put("challenge", Challenge.newPinChallenge("0000").toJson());
            mResolver.insert(Uri.parse(BASE + "settings"), lSettings);
            mResolver.delete(Uri.parse(BASE + "apps/com.example.mail"), null, null);

            assertFalse(mAppsManager.getAppsProtected().contains("com.example.chat"));
            // No challenge was saved before this loop, so any non-null value would mean the
            // settings insert went through.
            assertNull(AuthManager.with(mContext).getSavedChallenge());
            assertTrue(mAppsManager.getAppsProtected().contains("com.example.mail"));
            // Reads are refused too: the resolver returns null instead of an empty cursor.
            assertNull(mResolver.query(Uri.parse(BASE + "settings"), null, null, null, null));
            assertNull(mResolver.query(Uri.parse(BASE + "apps/com.example.mail"), null, null, null, null));
        }
    }
}
