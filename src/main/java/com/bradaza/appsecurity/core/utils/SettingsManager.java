/*
 * Stores and reads the app's settings in SharedPreferences through one process-wide instance
 * obtained with with(). The settings cover self-protection, reminders, cover setup, fingerprint, a
 * secret question and answer, the theme, haptic feedback and the lock options. Every accessor goes
 * through getPrefs, which picks the preference file by API level. The class also caches the
 * ILockStrategy built from the two lock settings, and the setters for those settings clear and
 * drop it under LOCK_OBJECT so the next getLockStrategy call rebuilds it. The usage-stats and
 * overlay checks are read live from the system, not from preferences.
 */
package com.bradaza.appsecurity.core.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bradaza.appsecurity.core.compat.CompatHelper;
import com.bradaza.appsecurity.core.lock.EachRunAndScreenOffBasedLockStrategy;
import com.bradaza.appsecurity.core.lock.EachRunLockStrategy;
import com.bradaza.appsecurity.core.lock.ILockStrategy;
import com.bradaza.appsecurity.core.lock.ScreenOffBasedLockStrategy;
import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.themes.ThemeLoader;

public class SettingsManager {
    /**
     * Preference key holding the current theme's package name; CURRENT_THEME_PREFIX holds the
     * theme's prefix next to it.
     */
    public static final String CURRENT_THEME = "current_theme";
    private static final String CURRENT_THEME_PREFIX = "current_theme_prefix";
    private Context context;
    private static SettingsManager instance;
    private static final Object LOCK_OBJECT = new Object();
    /**
     * Cached strategy, created lazily by getLockStrategy and set back to null by resetLockStrategy
     * and the two lock setters; read and written only while holding LOCK_OBJECT.
     */
    private ILockStrategy lockStategy;

    private SettingsManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context of the first caller, so the singleton does not hold an
     * Activity; contexts passed on later calls are ignored. Synchronized so two threads cannot
     * create two instances.
     */
    public synchronized static SettingsManager with(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setSelfprotectionEnabled(boolean enabled) {
        // Obtain the shared Preferences object.
        SharedPreferences sharedPreferences = getPrefs(context);
        // apply writes to disk asynchronously, unlike setRemindAboutApps below, which uses the
        // blocking commit.
        sharedPreferences.edit().putBoolean("self_protection", enabled).apply();
    }

    public boolean isSelfprotectionEnabled() {
        return getPrefs(context).getBoolean("self_protection", false);
    }

    public void setRemindAboutApps(boolean remind) {
        // Obtain the shared Preferences object.
        SharedPreferences sharedPreferences = getPrefs(context);
        sharedPreferences.edit().putBoolean("remind_apps", remind).commit();
    }

    public boolean isRemindAboutApps() {
        return getPrefs(context).getBoolean("remind_apps", true);
    }

    public boolean isSecurityAllowed() {
        // Usage stats access is only checked on API 21+; older versions are always allowed
        if (Build.VERSION.SDK_INT >= 21) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts; MODE_DEFAULT or MODE_IGNORED from the app-ops service
            // yield false.
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
        return true;
    }

    /**
     * On API 21 and above this returns the default preferences file; below it, a separate
     * "prefs_storage" file opened in multi-process mode, so values live in different files
     * depending on the branch taken. The argument is used rather than the field, so any context
     * works.
     */
    public SharedPreferences getPrefs(final Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            return context.getApplicationContext().getSharedPreferences(
                    "prefs_storage", Context.MODE_MULTI_PROCESS);
        }
    }

    public boolean isFirstCoverSetup() {
        return getPrefs(context).getBoolean("first_setup", true);
    }

    public void setFirstCoverSetupDone() {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("first_setup", false);
        editor.apply();
    }

    /**
     * Records each id under "key_cover_been_applied:" plus the id, e.g. id "night" gives key
     * "key_cover_been_applied:night"; a null or empty id writes nothing.
     */
    public void coverBeenApplied(final String id) {
        if (!TextUtils.isEmpty(id)) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putBoolean("key_cover_been_applied:" + id, true);
            editor.apply();
        }
    }

    /**
     * A null or empty id is reported as already applied, matching coverBeenApplied, which never
     * stores such ids.
     */
    public boolean hasCoverBeenApplied(final String id) {
        return TextUtils.isEmpty(id) || getPrefs(context).getBoolean("key_cover_been_applied:" + id, false);
    }
    public boolean isFingerprintOn() {
        return getPrefs(context).getBoolean("fingerprint_on", true);
    }

    public void fingerprintOn(final boolean isOn) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("fingerprint_on", isOn);
        editor.apply();

    }

    public void saveSecretQuestion(final String pQuestion, final String pAnswer) {

        // Question and answer go into one edit and one blocking commit, so both are written
        // together.
        getPrefs(context).edit()
                .putString("security_question", pQuestion)
                .putString("security_answer", pAnswer)
                .commit();

    }

    public String getSecretQuestion() {
        return getPrefs(context).getString("security_question", "");

    }

    public String getSecretQuestionAnswer() {
        return getPrefs(context).getString("security_answer", "");

    }

    /**
     * Both sides are trimmed and compared case-sensitively, so a stored "Blue" matches " Blue "
     * but not "blue"; pAnswer must be non-null because trim is called on it.
     */
    public boolean isSecretAnswerCorrect(final String pAnswer) {
        String answer = getPrefs(context).getString("security_answer", "");
        return answer.trim().equals(pAnswer.trim());
    }

    /**
     * True only when a non-empty question has been saved; the answer is not looked at.
     */
    public boolean hasSecretQuestion() {
        return !TextUtils.isEmpty(getSecretQuestion());
    }

    public PWTheme getCurrentTheme() {
        String currentTheme = getPrefs(context).getString(CURRENT_THEME, "");
        String prefix = getPrefs(context).getString(CURRENT_THEME_PREFIX, "");
        // Both values default to the empty string when no theme was saved and are passed to
        // ThemeLoader as they are.
        return ThemeLoader.fromPackage(context, currentTheme, prefix);

    }

    /**
     * Stores exactly the two values getCurrentTheme reads back: the theme's package name and its
     * prefix.
     */
    public void saveTheme(final PWTheme pPWTheme) {
        getPrefs(context).edit()
                .putString(CURRENT_THEME, pPWTheme.getPackageName())
                .putString(CURRENT_THEME_PREFIX, pPWTheme.getPrefix())
                .apply();

    }

    public boolean isOverDrawEnabled() {
        // The overlay check is delegated only for API 23 and above; earlier versions report true
        // without asking.
        if (Build.VERSION.SDK_INT > 22) {
            return CompatHelper.getCompatHelper().canDrawOverlays(context);
        }
        return true;
    }

    /**
     * <p>Gets the lock strategy to be used by the application based on settings.</p>
     * <p> The strategy instance will be recreated if its is the first call to the method after <b>application restart</b> or
     * if either {@link #isLockAfterScreenOff()} or {@link #isLockEachAppRun()} have been changed.
     *
     * @return The lock strategy to use
     */
    public ILockStrategy getLockStrategy() {
        synchronized (LOCK_OBJECT) {
            if (lockStategy == null) {
                boolean lockAppRun = isLockEachAppRun();
                boolean lockAfterScreenOff = isLockAfterScreenOff();

                // Trace: each-run on and screen-off on gives EachRunAndScreenOffBasedLockStrategy;
                // each-run on and screen-off off gives EachRunLockStrategy; each-run off forces
                // isLockAfterScreenOff to true and falls to ScreenOffBasedLockStrategy.
                if (lockAppRun && lockAfterScreenOff) {
                    lockStategy = new EachRunAndScreenOffBasedLockStrategy(context);
                } else if (lockAppRun) {
                    lockStategy = new EachRunLockStrategy(context);
                } else {
                    lockStategy = new ScreenOffBasedLockStrategy(context);
                }
            }
            return lockStategy;
        }
    }

    /**
     * Clears the cached strategy's state before dropping it, so the next getLockStrategy call
     * builds a fresh one from the current settings.
     */
    public void resetLockStrategy() {
        synchronized (LOCK_OBJECT) {
            if (lockStategy != null) {
                lockStategy.clear();
                lockStategy = null;
            }
        }
    }

    /**
     * Check if the application lock screen will be shown for each application run.
     */
    public boolean isLockEachAppRun() {
        return getPrefs(context).getBoolean("key_lock_each_app_run", true);
    }

    public void lockEachAppRun(boolean pNewValue) {
        synchronized (LOCK_OBJECT) {
            if (lockStategy != null) {
                lockStategy.clear();
            }
            lockStategy = null;
            // Writing inside the same lock as the reset means a concurrent getLockStrategy cannot
            // rebuild the strategy from the old value between the two steps.
            getPrefs(context).edit().putBoolean("key_lock_each_app_run", pNewValue).commit(); // Commit is immediate
        }
    }

    /**
     * Check if the application lock screen will be shown after app closed and the screen off or the phone was restarted.
     * If {@link #isLockEachAppRun()} equals to <code>false</code> this method <b>WILL ALWAYS</b> return <code>true</code>
     */
    public boolean isLockAfterScreenOff() {
        // The stored flag defaults to false, but turning each-run off makes the result true
        // regardless of it.
        return getPrefs(context).getBoolean("key_lock_after_screen_off", false) || !isLockEachAppRun();
    }

    public void lockAfterScreenOff(boolean pValue) {
        synchronized (LOCK_OBJECT) {
            if (lockStategy != null) {
                lockStategy.clear();
            }
            // Same reset-then-write order under LOCK_OBJECT as lockEachAppRun, for the same
            // reason.
            lockStategy = null;
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putBoolean("key_lock_after_screen_off", pValue);
            editor.commit();
        }
    }

    /**
     * Tri-state result: null when the key was never stored or was removed, otherwise the stored
     * boolean.
     */
    public
    Boolean isHapticFeedbackEnabled() {
        Boolean enabled = null;
        SharedPreferences prefs = getPrefs(context);
        if (prefs.contains("key_haptic_feedback"))
            enabled = prefs.getBoolean("key_haptic_feedback", false);
        return enabled;
    }

    public void enableHapticFeedback(Boolean enabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // Passing null removes the key, returning isHapticFeedbackEnabled to its null "not set"
        // state.
        if (enabled == null) editor.remove("key_haptic_feedback");
        else editor.putBoolean("key_haptic_feedback", enabled);
        editor.commit();
    }
}
