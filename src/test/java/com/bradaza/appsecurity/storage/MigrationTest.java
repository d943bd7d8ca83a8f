/*
 * Checks that the first launch of MainActivity copies the lite version's data, served by a
 * provider at the "pw-lite" authority, into this app's settings, and that nothing is copied unless
 * a companion package is installed. LiteProvider answers three query paths with fixed rows.
 * installCompanions installs the names held in AppsProtectContentProvider's COMPANION_PACKAGES.
 * Each test then builds MainActivity and reads the result back through AppsManager,
 * SettingsManager and AuthManager.
 */
package com.bradaza.appsecurity.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.activity.wizard.SimpleWizardActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.utils.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private Context mContext;

    /** The lite version's provider, as it answers on a phone where it is installed. */
    public static class LiteProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String lPath = uri.getPath();
            // "/apps" lists the two packages the first test expects to find protected after the
            // copy.
            if (lPath.equals("/apps")) {
                MatrixCursor lCursor = new MatrixCursor(new String[]{"package_name"});
                lCursor.addRow(new Object[]{"com.example.mail"});
                lCursor.addRow(new Object[]{"com.example.chat"});
                return lCursor;
            }
            if (lPath.startsWith("/apps/")) {
                MatrixCursor lCursor = new MatrixCursor(new String[]{"package_name", "cover", "passcode", "rawpasscode"});
                // The per-app rows differ only in rawpasscode: com.example.chat gets 0 and any
                // other package gets 1. This lets the test see that the flag is copied per app;
                // for example, apps/com.example.mail yields 1, so isRawPasscodeEnabled must be
                // true.
                int lRaw = uri.getLastPathSegment().equals("com.example.chat") ? 0 : 1;
                lCursor.addRow(new Object[]{uri.getLastPathSegment(), null, 0, lRaw});
                return lCursor;
            }
            if (lPath.equals("/settings")) {
                MatrixCursor lCursor = new MatrixCursor(new String[]{"locktimeout", "permissive", "challenge_type",
                        "remind", "challenge", "security_allowed", "self_protection", "secret_question",
                        "secret_answer", "each_app_run_lock_strategy"});
                // A single settings row with ints as flags: permissive 1 must become
                // isPermissiveMode true, remind 0 must become isRemindAboutApps false, and
                // each_app_run_lock_strategy 1 must become isLockEachAppRun true. The challenge
                // column holds the JSON of a PIN challenge whose payload 2468 must reappear in
                // AuthManager.
                lCursor.addRow(new Object[]{AppsManager.TIMEOUT_1, 1, Challenge.PIN, 0,
                        Challenge.newPinChallenge("2468").toJson(), 1, 0, "Pet?", "Rex", 1});
                return lCursor;
            }
            // Any other path gets no cursor at all.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Registers LiteProvider under "pw-lite", the authority the launch is expected to read
        // from.
        Robolectric.setupContentProvider(LiteProvider.class, "pw-lite");
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    /** Installs the companion packages that the provider names, other than this app. */
    @SuppressWarnings("unchecked")
    private void installCompanions() throws Exception {
        // COMPANION_PACKAGES is private and static, so it is read by reflection, with get(null)
        // needing no instance. The app's own name is skipped because it is already installed.
        Field lField = AppsProtectContentProvider.class.getDeclaredField("COMPANION_PACKAGES");
        lField.setAccessible(true);
        for (String lName : (Set<String>) lField.get(null)) {
            if (!lName.equals(mContext.getPackageName())) {
                PackageInfo lInfo = new PackageInfo();
                lInfo.packageName = lName;
                lInfo.applicationInfo = new ApplicationInfo();
                lInfo.applicationInfo.packageName = lName;
                // Registering each name with the shadow package manager makes package lookups by
                // that name succeed during the launch.
                shadowOf(mContext.getPackageManager()).installPackage(lInfo);
            }
        }
    }

    @Test
    public void firstLaunchCopiesTheLiteVersionsData() throws Exception {
        installCompanions();

        // create() runs only onCreate, which is where the first-launch copy and the next activity
        // are expected to be decided.
        MainActivity lMain = Robolectric.buildActivity(MainActivity.class).create().get();

        // the first launch is over: this start goes on to the simple wizard, keeping the passcode
        assertEquals(SimpleWizardActivity.class.getName(), shadowOf(lMain).getNextStartedActivity().getComponent().getClassName());
        AppsManager lApps = AppsManager.with(mContext);
        SettingsManager lSettings = SettingsManager.with(mContext);
        Set<String> lProtected = lApps.getAppsProtected();
        assertTrue(lProtected.contains("com.example.mail"));
        assertTrue(lProtected.contains("com.example.chat"));
        assertTrue(lApps.isRawPasscodeEnabled("com.example.mail"));
        assertFalse(lApps.isRawPasscodeEnabled("com.example.chat"));
        assertEquals(AppsManager.TIMEOUT_1, lApps.getLockTimeout());
        assertTrue(lApps.isPermissiveMode());
        assertFalse(lSettings.isRemindAboutApps());
        assertTrue(lSettings.isLockEachAppRun());
        assertEquals("2468", AuthManager.with(mContext).getSavedChallenge().getPayload());
        assertEquals("Pet?", lSettings.getSecretQuestion());
        assertEquals("Rex", lSettings.getSecretQuestionAnswer());
    }

    @Test
    public void withoutACompanionNothingIsCopied() {
        // installCompanions is not called here, so no companion is present. The lite rows must
        // then stay unread: mail is not protected, and the secret question keeps its empty
        // default.
        Robolectric.buildActivity(MainActivity.class).create();

        assertFalse(AppsManager.with(mContext).getAppsProtected().contains("com.example.mail"));
        assertEquals("", SettingsManager.with(mContext).getSecretQuestion());
    }
}
