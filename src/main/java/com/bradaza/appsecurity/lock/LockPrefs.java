/*
 * Stores lock-suggestion state and the option-dialog setting in the default SharedPreferences,
 * through one shared instance built on the application context. Suggestion keys are a fixed prefix
 * followed by an app id, so each app has its own shown time, dismiss count, dismiss time and
 * don't-ask mark. The bare shown-time prefix, with no id, holds the last time a suggestion was
 * shown for any app.
 */
package com.bradaza.appsecurity.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockPrefs {

	public static final String PW_LOCK_SUGGEST_SHOWN_TIME_PREFIX = "pw_lock_suggest_shown_time:";
	public static final String PW_LOCK_SUGGEST_DISMISS_COUNT = "pw_lock_suggest_dismiss_count:";
	public static final String PW_LOCK_SUGGEST_DISMISS_TIME = "pw_lock_suggest_dismiss_time:";
	public static final String PW_LOCK_SUGGEST_DONT_ASK = "pw_lock_suggest_dont_ask:";
	private static final String PW_SHOW_LOCK_OPTION_DIALOG = "pw_show_lock_option_dialog";
	private static LockPrefs instance;
	private final SharedPreferences mPrefs;

	private LockPrefs(Context pApplicationContext) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(pApplicationContext);
	}

	public static LockPrefs with(Context pContext) {
		if (instance == null) {
			// The application context is kept, so the shared instance never holds an activity.
			instance = new LockPrefs(pContext.getApplicationContext());
		}
		return instance;
	}

	public long getLastSuggestShown(String pPackageName) {
		return mPrefs.getLong(PW_LOCK_SUGGEST_SHOWN_TIME_PREFIX + pPackageName, 0);
	}

	public long getLastSuggestDismiss(String pAppId) {
		return mPrefs.getLong(PW_LOCK_SUGGEST_DISMISS_TIME + pAppId, 0);
	}

	public int getSuggestDismissCount(String pAppId) {
		return mPrefs.getInt(PW_LOCK_SUGGEST_DISMISS_COUNT + pAppId, 0);
	}

	public void reset(String pAppId) {
		// Removes the per-app shown time, dismiss count and dismiss time, but keeps the don't-ask
		// mark and the all-apps shown time. commit writes synchronously.
		mPrefs.edit()
				.remove(PW_LOCK_SUGGEST_SHOWN_TIME_PREFIX + pAppId)
				.remove(PW_LOCK_SUGGEST_DISMISS_COUNT + pAppId)
				.remove(PW_LOCK_SUGGEST_DISMISS_TIME + pAppId)
				.commit();
	}

	public void updateDismissTime(String pAppId) {
		// The count is read before this edit is committed, so a stored 2 becomes 3; a missing
		// count reads as 0 and becomes 1.
		mPrefs.edit()
				.putLong(PW_LOCK_SUGGEST_DISMISS_TIME + pAppId, System.currentTimeMillis())
				.putInt(PW_LOCK_SUGGEST_DISMISS_COUNT + pAppId, getSuggestDismissCount(pAppId) + 1)
				.commit();
	}

	public void updateSuggestShown(String pAppId) {
		mPrefs.edit()
				.putLong(PW_LOCK_SUGGEST_SHOWN_TIME_PREFIX + pAppId, System.currentTimeMillis())
				.putLong(PW_LOCK_SUGGEST_SHOWN_TIME_PREFIX, System.currentTimeMillis()) // update time for all apps
				.commit();
	}

	public void setDontAsk(String pAppId) {
		mPrefs.edit().putLong(PW_LOCK_SUGGEST_DONT_ASK + pAppId, System.currentTimeMillis()).commit();
	}

	public boolean isDontAskSuggest(String pAppId) {
		// The mark is a timestamp, so any positive value counts as set, and a missing key reads as
		// 0, meaning not set.
		return mPrefs.getLong(PW_LOCK_SUGGEST_DONT_ASK + pAppId, 0) > 0;
	}

	public long getLastSuggestShown() {
		return mPrefs.getLong(PW_LOCK_SUGGEST_SHOWN_TIME_PREFIX, 0);
	}

	public boolean isShowOptionDialog() {
		// Defaults to true, so the dialog is allowed until the user opts out.
		return mPrefs.getBoolean(PW_SHOW_LOCK_OPTION_DIALOG, true);
	}

	public void setShowLockOptionDialog(boolean flag) {
		// Written with apply, which saves asynchronously, unlike the commit calls above.
		mPrefs.edit().putBoolean(PW_SHOW_LOCK_OPTION_DIALOG, flag).apply();
	}
}
