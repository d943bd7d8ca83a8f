package com.bradaza.appsecurity.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.utils.SettingsManager;

import java.util.HashSet;
import java.util.Set;

public class PWLiteMigrator {

	/**
	 * These paths mirror AppsProtectContentProvider's matcher, but only APPS and SETTINGS are
	 * queried here.
	 */
	private Uri AUTHORITY = Uri.parse("content://pw-lite");
	private Uri APPS = Uri.withAppendedPath(AUTHORITY, "apps");
	private Uri SETTINGS = Uri.withAppendedPath(AUTHORITY, "settings");
	private Uri UNPROTECTED = Uri.withAppendedPath(AUTHORITY, "unprotected");
	private Uri WHITELIST = Uri.withAppendedPath(AUTHORITY, "whitelist");
	private Uri UNBLOCK = Uri.withAppendedPath(AUTHORITY, "unlock");
	private final Context mContext;
	private ContentResolver mContentResolver;
	private final AppsManager mAppsManager;
	private final SettingsManager mSettingsManager;

	public PWLiteMigrator(Context context) {
		// Keeps the application context so the migrator does not hold on to a caller's activity.
		mContext = context.getApplicationContext();
		mContentResolver = mContext.getContentResolver();
		mAppsManager = AppsManager.with(mContext);
		mSettingsManager = SettingsManager.with(mContext);
	}

	/**
	 * setFirstLaunchComplete runs last, so if any earlier step throws, first launch stays pending
	 * and a later call retries the whole copy. The Throwable is logged and never reaches the
	 * caller.
	 */
	public void migrate() {
		try {
			if (!pwLiteInstalled()) {
				return;
			}
			if (mAppsManager.isFirstLaunch()) {
				Set<String> apps = getAppsProtected();
				mAppsManager.protectApps(apps);
				for (String key : apps) {
					// The source's RAWPASSCODE column becomes this app's passcode flag for each
					// package.
					mAppsManager.setPasscodeEnabled(key,
							isRawPasscodeEnabled(key));
				}
				long lockTimeout = getLockTimeout();
				mAppsManager.setLockTimeout(lockTimeout);
				boolean permissiveMode = isPermissiveMode();
				mAppsManager.setPermissiveMode(permissiveMode);
				boolean remindAboutApps = isRemindAboutApps();
				mSettingsManager
						.setRemindAboutApps(remindAboutApps);
				// A null challenge, returned when none is stored or on error, is passed on
				// unchanged.
				Challenge lChallenge = getSavedChallenge();
				AuthManager.with(mContext).saveChallenge(lChallenge);
				String question = getSecretQuestion();
				String answer = getSecretQuestionAnswer();
				mSettingsManager.saveSecretQuestion(question, answer);
				boolean lockEachRun = isLockEachRun();
				mSettingsManager.lockEachAppRun(lockEachRun);
				// This app's own package is added to the protected set as well.
				AppsManager.with(mContext).protectApp(mContext.getPackageName());
				mAppsManager.setFirstLaunchComplete();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private boolean isLockEachRun() {
		Cursor c = null;
		try {
			c = mContentResolver.query(SETTINGS, null, null, null, null);
			// Unlike the other getters, this one checks the cursor for null before using it;
			// otherwise the default is false.
			if (c != null && c.moveToFirst()) {
				int index = c.getColumnIndex(AppsProtectContentProvider.EACH_APP_RUN_LOCK_STRATEGY);
				return c.getInt(index) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	public boolean isRawPasscodeEnabled(String packageName) {
		Cursor c = null;
		try {
			c = mContentResolver.query(
					Uri.withAppendedPath(APPS, packageName), null, null,
					null, null);
			// A null cursor throws here; the catch block handles it and the method returns false.
			if (c.moveToFirst()) {
				int index = c
						.getColumnIndex(AppsProtectContentProvider.RAWPASSCODE);
				return c.getInt(index) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	public String getSecretQuestionAnswer() {
		Cursor c = null;
		try {
			c = mContentResolver.query(SETTINGS, null, null, null, null);
			if (c.moveToFirst()) {
				int index = c
						.getColumnIndex(AppsProtectContentProvider.SECRET_ANSWER);
				return c.getString(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		// An empty string is the fallback on error or when no row exists, but a null column value
		// is returned as null.
		return "";
	}

	public String getSecretQuestion() {
		Cursor c = null;
		try {
			c = mContentResolver.query(SETTINGS, null, null, null, null);
			if (c.moveToFirst()) {
				int index = c
						.getColumnIndex(AppsProtectContentProvider.SECRET_QUESTION);
				return c.getString(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return "";
	}

	public Challenge getSavedChallenge() {
		Cursor c = null;
		try {
			c = mContentResolver.query(SETTINGS, null, null, null, null);
			if (c.moveToFirst()) {
				int index = c
						.getColumnIndex(AppsProtectContentProvider.CHALLENGE);
				String lChallenge = c.getString(index);
				// An empty or null stored string yields null rather than a parsed Challenge.
				if (!TextUtils.isEmpty(lChallenge)) {
					return Challenge.fromJson(lChallenge);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return null;
	}

	public boolean isRemindAboutApps() {
		Cursor c = null;
		try {
			c = mContentResolver.query(SETTINGS, null, null, null, null);
			if (c.moveToFirst()) {
				int index = c
						.getColumnIndex(AppsProtectContentProvider.REMIND);
				return c.getInt(index) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	private boolean pwLiteInstalled() {
		PackageManager lPackageManager = mContext.getPackageManager();
		boolean installed = false;
		try {
			ApplicationInfo applicationInfo = lPackageManager
					.getApplicationInfo("hotspotshield.android.vpn", 0);
			// Reports true if any of the three names resolves; NameNotFoundException simply means
			// that package is absent.
			installed |= applicationInfo != null;
		} catch (PackageManager.NameNotFoundException e) {
		}
		try {
			ApplicationInfo applicationInfo = lPackageManager
					.getApplicationInfo("hotspotshield.android.vpn.debug", 0);
			installed |= applicationInfo != null;
		} catch (PackageManager.NameNotFoundException e) {
		}
		try {
			ApplicationInfo applicationInfo = lPackageManager
					.getApplicationInfo("com.anchorfree.pwsdksample", 0);
			installed |= applicationInfo != null;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installed;
	}

	public boolean isPermissiveMode() {
		Cursor c = null;
		try {
			c = mContentResolver.query(SETTINGS, null, null, null, null);
			if (c.moveToFirst()) {
				int index = c
						.getColumnIndex(AppsProtectContentProvider.PERMISSIVE);
				return c.getInt(index) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	public long getLockTimeout() {
		Cursor c = null;
		try {
			c = mContentResolver.query(SETTINGS, null, null, null, null);
			if (c.moveToFirst()) {
				int index = c
						.getColumnIndex(AppsProtectContentProvider.LOCKTIMEOUT);
				return c.getLong(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		// Falls back to 0 when there is no row or the query fails.
		return 0L;
	}

	public Set<String> getAppsProtected() {
		Set<String> lStrings = new HashSet<String>();
		Cursor c = null;
		try {
			c = mContentResolver.query(APPS, null, null, null, null);
			// If an exception occurs mid-loop, the packages collected so far are still returned;
			// the HashSet drops duplicate names.
			while (c.moveToNext()) {
				int index = c
						.getColumnIndex(AppsProtectContentProvider.PACKAGE_NAME);
				lStrings.add(c.getString(index));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return lStrings;
	}

}
