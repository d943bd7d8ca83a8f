/*
 * Exposes the app-lock state through a content provider whose URI paths a static UriMatcher maps
 * to integer codes, and routes query, insert and delete to handlers that read or write through
 * AppsManager, SettingsManager and AuthManager. The three managers are fetched once in onCreate
 * and shared by every handler. Reads build a MatrixCursor on the fly. Writes return null or 0
 * instead of a new URI or a row count. Insert, delete and the APP_ITEM and SETTINGS queries first
 * pass the calling uid through uidValid, while the apps-list and unprotected queries do not;
 * update and getType do nothing.
 */
package com.bradaza.appsecurity.storage;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.text.TextUtils;

import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;
import com.bradaza.appsecurity.receivers.LockerDeviceAdminReceiver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsProtectContentProvider extends ContentProvider {
    /**
     * Column name for the unprotected query, whose rows each hold a ResolveInfo marshalled from a
     * Parcel into a byte array.
     */
    public static final String RESOLVE_INFO = "resolve_info";
    /**
     * AUTHORITY is declared further down, but as a constant string it is inlined here, so the
     * prefix never contains null.
     */
    public static final String CONTENT_AUTHORITY_SLASH = "content://"
            + AppsProtectContentProvider.AUTHORITY + "/";
    public static final String LOCKTIMEOUT = "locktimeout";
    public static final String SECURITY_ALLOWED = "security_allowed";
    public static final String PERMISSIVE = "permissive";
    public static final String PASSCODE = "passcode";
    public static final String RAWPASSCODE = "rawpasscode";
    public static final String COVER = "cover";
    public static final String TIMEOUT = "timeout";
    public static final String CHALLENGE = "challenge";
    public static final String CHALLENGE_TYPE = "challenge_type";
    public static final String REMIND = "remind";
    public static final String SELF_PROTECTION = "self_protection";
    public static final String SECRET_QUESTION = "secret_question";
    public static final String SECRET_ANSWER = "secret_answer";
    /**
     * Match code for the "unlock" path, kept distinct from codes 1 to 5 below.
     */
    public static final int UNLOCK = 6;
    public static final String EACH_APP_RUN_LOCK_STRATEGY = "each_app_run_lock_strategy";

    public static final int APPS_LIST = 1;
    public static final int APP_ITEM = 2;
    public static final int SETTINGS = 3;
    public static final int UNPROTECTED = 4;
    public static final int WHITELIST = 5;
    /**
     * These strings double as ContentValues keys on writes and as cursor column names on reads.
     */
    public static final String CLASS_NAME = "class_name";
    public static final String PACKAGE_NAME = "package_name";
    public static final String AUTHORITY = "bradaza-appsecurity";
    private static final UriMatcher sUriMatcher;
    /**
     * Packages that uidValid accepts only when they are signed with the same certificate as this
     * app.
     */
    private static final Set<String> COMPANION_PACKAGES = new HashSet<String>(Arrays.asList(
            "hotspotshield.android.vpn",
            "hotspotshield.android.vpn.debug",
            "com.anchorfree.applockerclient",
            "com.anchorfree.pwsdksample",
            "com.bradaza.appsecurity"));
    private AppsManager mAppsManager;
    private SettingsManager mSettingsManager;
    private AuthManager mAuthManager;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "apps", APPS_LIST);
        sUriMatcher.addURI(AUTHORITY, "apps/*", APP_ITEM);
        sUriMatcher.addURI(AUTHORITY, "settings", SETTINGS);
        sUriMatcher.addURI(AUTHORITY, "unprotected", UNPROTECTED);
        sUriMatcher.addURI(AUTHORITY, "whitelist", WHITELIST);
        sUriMatcher.addURI(AUTHORITY, "unlock", UNLOCK);
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the platform the provider loaded; all handlers depend on these
        // fields being set here.
        mAppsManager = AppsManager.with(getContext());
        mSettingsManager = SettingsManager.with(getContext());
        mAuthManager = AuthManager.with(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Unknown paths, and callers that fail uidValid, get a null cursor.
        int match = sUriMatcher.match(uri);
        Cursor lQueryResult;
        switch (match) {
            case APPS_LIST:
                lQueryResult = queryApps();
                break;
            case APP_ITEM:
                lQueryResult = uidValid(Binder.getCallingUid()) ? queryAppInfo(uri) : null;
                break;
            case SETTINGS:
                lQueryResult = uidValid(Binder.getCallingUid()) ? querySettings() : null;
                break;
            case UNPROTECTED:
                lQueryResult = queryUnprotected();
                break;
            default:
                lQueryResult = null;
                break;
        }
        return lQueryResult;
    }

    /**
     * Writes each ResolveInfo into a fresh Parcel and stores the marshalled bytes as a blob, so a
     * reader must unmarshall the bytes and call readParcelable to rebuild it. The Parcel is
     * recycled once marshall has produced the bytes.
     */
    private Cursor queryUnprotected() {
        List<PackageItem> lPackageItems = PackageManagerHelper.with(getContext()).getPackages();
        MatrixCursor lMatrixCursor = new MatrixCursor(new String[]{
                RESOLVE_INFO});
        for (PackageItem lPackageItem : lPackageItems) {
            Parcel lParcel = Parcel.obtain();
            lParcel.writeParcelable(lPackageItem.getResolveInfo(), 0);
            lMatrixCursor.addRow(new Object[]{lParcel.marshall()});
            lParcel.recycle();
        }
        return lMatrixCursor;
    }

    /**
     * Each setting is applied only when its key is present, so a caller may send any subset of
     * settings.
     */
    private Uri updateSettings(ContentValues values) {
        if (values.containsKey(LOCKTIMEOUT)) {
            mAppsManager.setLockTimeout(values.getAsLong(LOCKTIMEOUT));
        }
        if (values.containsKey(PERMISSIVE)) {
            mAppsManager.setPermissiveMode(values.getAsBoolean(PERMISSIVE));
        }
        if (values.containsKey(REMIND)) {
            mSettingsManager.setRemindAboutApps(values.getAsBoolean(REMIND));
        }
        if (values.containsKey(CHALLENGE)) {
            Challenge lChallenge = Challenge.fromJson(values.getAsString(CHALLENGE));
            mAuthManager.saveChallenge(lChallenge);
            // Saving a challenge also marks first launch complete, which is the flag
            // PWLiteMigrator checks before migrating.
            mAppsManager.setFirstLaunchComplete();
        }
        if (values.containsKey(EACH_APP_RUN_LOCK_STRATEGY)) {
            // Integer flags count as true only when equal to 1; a value of 2, for example, turns
            // the strategy off.
            boolean lockEach = values.getAsInteger(EACH_APP_RUN_LOCK_STRATEGY) == 1;
            mSettingsManager.lockEachAppRun(lockEach);
        }
        if (values.containsKey(SELF_PROTECTION)) {
            // Only the value 0 acts here: it drops the device-admin receiver and unprotects
            // settings, while a value of 1 leaves everything unchanged.
            boolean lProtection = values.getAsInteger(SELF_PROTECTION) == 1;
            if (!lProtection) {
                ComponentName devAdminReceiver = new ComponentName(getContext(), LockerDeviceAdminReceiver.class);
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                // If the policy service is unavailable, neither the admin removal nor the settings
                // unprotection happens.
                if (devicePolicyManager != null) {
                    devicePolicyManager.removeActiveAdmin(devAdminReceiver);
                    AppsManager.with(getContext()).unprotectSettings();
                }
            }
        }
        // Both keys are required; a question sent without an answer is ignored.
        if (values.containsKey(SECRET_QUESTION) && values.containsKey(SECRET_ANSWER)) {
            String question = values.getAsString(SECRET_QUESTION);
            String answer = values.getAsString(SECRET_ANSWER);
            SettingsManager.with(getContext()).saveSecretQuestion(question, answer);
        }
        return null;
    }

    /**
     * Returns a single row; booleans are encoded as 1 or 0, matching the "== 1" parsing used on
     * writes, and the challenge is sent as JSON or as null.
     */
    private Cursor querySettings() {
        String[] lColumns = new String[]{LOCKTIMEOUT, PERMISSIVE, CHALLENGE_TYPE,
                REMIND, CHALLENGE, SECURITY_ALLOWED, SELF_PROTECTION, SECRET_QUESTION, SECRET_ANSWER, EACH_APP_RUN_LOCK_STRATEGY};
        MatrixCursor lMatrixCursor = new MatrixCursor(lColumns);
        Challenge lChallenge = mAuthManager.getSavedChallenge();
        String lChallengeString;
        if (lChallenge == null) {
            lChallengeString = null;
        } else {
            lChallengeString = lChallenge.toJson();
        }
        // The value order must match lColumns, because MatrixCursor assigns values by position.
        lMatrixCursor.addRow(new Object[]{mAppsManager.getLockTimeout(),
                mAppsManager.isPermissiveMode() ? 1 : 0,
                mAuthManager.getSavedChallengeType(),
                mSettingsManager.isRemindAboutApps() ? 1 : 0, lChallengeString,
                mSettingsManager.isSecurityAllowed() ? 1 : 0, mSettingsManager.isSelfprotectionEnabled() ? 1 : 0, mSettingsManager.getSecretQuestion(), mSettingsManager.getSecretQuestionAnswer(), mSettingsManager.isLockEachAppRun() ? 1 : 0});
        return lMatrixCursor;
    }

    /**
     * Always returns one row for the package named in the last path segment, with its cover as
     * JSON or null and its two passcode flags as 1 or 0.
     */
    private Cursor queryAppInfo(Uri uri) {
        String[] lColumns = new String[]{PACKAGE_NAME, COVER, PASSCODE,
                RAWPASSCODE};
        MatrixCursor lMatrixCursor = new MatrixCursor(lColumns);
        String lPackageName = uri.getLastPathSegment();
        Cover lCover = mAppsManager.getCover(lPackageName);
        String lCoverString;
        if (lCover == null) {
            lCoverString = null;
        } else {
            lCoverString = lCover.toJson();
        }
        lMatrixCursor.addRow(new Object[]{lPackageName, lCoverString,
                mAppsManager.isPasscodeEnabled(lPackageName) ? 1 : 0,
                mAppsManager.isRawPasscodeEnabled(lPackageName) ? 1 : 0});
        return lMatrixCursor;
    }

    /**
     * One row per protected package name.
     */
    private Cursor queryApps() {
        String[] lColumns = new String[]{PACKAGE_NAME};
        MatrixCursor lMatrixCursor = new MatrixCursor(lColumns);
        Set<String> protectedApps = mAppsManager.getAppsProtected();
        for (String key : protectedApps) {
            lMatrixCursor.addRow(new Object[]{key});
        }
        return lMatrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert also serves as update: APP_ITEM and SETTINGS change existing state. Every branch
     * returns null, so callers cannot detect success from the result.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int uid = Binder.getCallingUid();
        if (uidValid(uid)) {
            int match = sUriMatcher.match(uri);
            switch (match) {
                case APPS_LIST:
                    return insertApp(values);
                case APP_ITEM:
                    return updateApp(uri, values);
                case SETTINGS:
                    return updateSettings(values);
                case WHITELIST:
                    return updateWhiteList(values);
                case UNLOCK:
                    return unlockApp(values);
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Forwards the PACKAGE_NAME and TIMEOUT values unchanged to AppsManager.unBlock.
     */
    private Uri unlockApp(ContentValues values) {
        String packageName = values.getAsString(PACKAGE_NAME);
        long timeout = values.getAsLong(TIMEOUT);
        mAppsManager.unBlock(packageName, timeout);
        return null;

    }


    /**
     * A missing or empty class name is ignored without error.
     */
    private Uri updateWhiteList(ContentValues values) {
        String className = values.getAsString(CLASS_NAME);
        if (!TextUtils.isEmpty(className)) {
            mAppsManager.whiteListActivity(className);
        }
        return null;
    }

    /**
     * A PASSCODE value of 1 enables the passcode and any other value disables it. An empty COVER
     * string, or JSON that parses to null, leaves the stored cover as it was, so a cover cannot be
     * cleared through this path.
     */
    private Uri updateApp(Uri uri, ContentValues values) {
        String lPackageName = uri.getLastPathSegment();
        if (values.containsKey(PASSCODE)) {
            boolean enabled = values.getAsInteger(PASSCODE) == 1;
            mAppsManager.setPasscodeEnabled(lPackageName, enabled);
        }
        if (values.containsKey(COVER)) {
            String coverValue = values.getAsString(COVER);
            final Cover cover;
            if (TextUtils.isEmpty(coverValue)) {
                cover = null;
            } else {
                cover = Cover.fromJson(coverValue);
            }
            if (cover != null) {
                mAppsManager.setCover(lPackageName, cover);
            }
        }
        return null;
    }


    // Only this app and the known companion packages signed like it may modify data or read
    // the settings and app items
    private boolean uidValid(final int uid) {
        // A uid can map to several packages when they share a uid; the caller passes if any one of
        // them qualifies.
        boolean result = false;
        String[] lPackageNames = getContext().getPackageManager().getPackagesForUid(uid);
        if (lPackageNames == null) {
            return false;
        }
        String lOwnPackageName = getContext().getPackageName();
        for (String lPackageName : lPackageNames) {
            // Because && binds tighter than ||, this package is accepted by name alone, while a
            // companion package also needs SIGNATURE_MATCH.
            if (COMPANION_PACKAGES.contains(lPackageName) && getContext().getPackageManager().checkSignatures(
                    lOwnPackageName, lPackageName) == PackageManager.SIGNATURE_MATCH || lPackageName.equals(lOwnPackageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Protects the package named by PACKAGE_NAME in the values; the URI carries no package here.
     */
    private Uri insertApp(ContentValues values) {
        String lPackageName = values.getAsString(PACKAGE_NAME);
        mAppsManager.protectApp(lPackageName);
        return null;
    }


    /**
     * Delete always returns 0. APP_ITEM unprotects the package in the path, and WHITELIST takes
     * the class name from the selection argument rather than from ContentValues.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int uid = Binder.getCallingUid();
        if (uidValid(uid)) {
            int match = sUriMatcher.match(uri);
            switch (match) {
                case APP_ITEM:
                    return deleteApp(uri);
                case WHITELIST:
                    return deleteWhiteList(selection);
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * The raw selection string is treated as the class name; an empty string is ignored.
     */
    private int deleteWhiteList(String className) {
        if (!TextUtils.isEmpty(className)) {
            mAppsManager.unwhiteListActivity(className);
        }
        return 0;
    }

    private int deleteApp(Uri uri) {
        String lPackageName = uri.getLastPathSegment();
        mAppsManager.unprotectApp(lPackageName);
        return 0;
    }


    /**
     * No-op; all changes go through insert.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
