/*
 * Keeps the per-package lock settings in SharedPreferences, under keys formed from a prefix plus a
 * package or activity name. These settings cover which packages are protected, passcode
 * suppression, covers, unblock times, the activity black and white lists, suggestion flags and
 * first-launch flags. Each with() call makes a new instance over the application context. The
 * static fields (whitelist cache, protected set, current activity) are shared by every instance.
 * Every read goes to the store chosen by getPrefs, except the single-app timeout unblock and
 * getAppSuccessTime, which go through Storage. The whitelist is served from memory, so initCache
 * must run before isActivityWhitelisted can see entries saved in earlier runs.
 */
package com.bradaza.appsecurity.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.storage.Storage;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AppsManager {

    private final static Logger logger = Logger.with(AppsManager.class);

    /**
     * Prefix key; with the package name appended, a stored true means the passcode is switched off
     * for that package.
     */
    public static final String KEY_PASSCODE_SUPRESS = "passcode_supress:";
    /**
     * Prefix key; with the package name appended, the value is the JSON that Cover.toJson
     * produced.
     */
    public static final String KEY_COMPOUND_COVER = "cover:";
    public static final String KEY_LOCK_TIMEOUT = "lock_timeout";
    public static final String KEY_MODE_PERMISSIVE = "mode_permisive";
    /**
     * Prefix key; with the package name appended, the value is the epoch millis before which no
     * no-lock notification is shown.
     */
    public static final String KEY_NOTIFY_NO_LOCK_NEXT_TIME = "notify_no_lock_next_time:";
    public static final String KEY_SHOW_VPN_FEATURE_DIALOG = "show_vpn_feature_dialog";
    /**
     * Holds the whole whitelist as one string set, unlike the blacklist, which has one boolean key
     * per activity.
     */
    private static final String KEY_WHITELIST_SET = "white_list_set";

    /**
     * Lock timeouts in milliseconds: 30000 is 30 s, 120000 is 2 min and 300000 is 5 min;
     * getLockTimeout defaults to TIMEOUT_NONE.
     */
    public static final long TIMEOUT_NONE = 0;
    public static final long TIMEOUT_1 = 30000;
    public static final long TIMEOUT_2 = 120000;
    public static final long TIMEOUT_3 = 300000;
    public static long TIME_MAX = Long.MAX_VALUE;

    /**
     * Preferences runtime cache
     **/
    private static Set<String> activityWhiteList = new HashSet<>();

    /**
     * Static and shared by all instances; queryApps replaces it with a fresh copy before each
     * change to the protected set.
     */
    private static Set<String> appsProtected;

    /**
     * Always the application context, because with() passes getApplicationContext().
     */
    private Context context;

    public void initCache(){
        // When the key is absent, the current in-memory set is kept as the fallback. A copy: the set
        // SharedPreferences returns must not be changed, or putStringSet sees no change.
        activityWhiteList = new HashSet<>(getPrefs(context).getStringSet(KEY_WHITELIST_SET, activityWhiteList));
    }

    /**
     * Adds the name to the static cache and saves the whole set; apply writes asynchronously, but
     * the in-memory check sees the change at once.
     */
    public synchronized void whiteListActivity(String pClassName) {
        activityWhiteList.add(pClassName);
        getPrefs(context).edit().putStringSet(KEY_WHITELIST_SET, activityWhiteList).apply();
    }

    /**
     * An empty set removes the key instead of storing an empty set; a later initCache then falls
     * back to the in-memory set, which is empty.
     */
    public synchronized void unwhiteListActivity(String pClassName) {
        activityWhiteList.remove(pClassName);
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if(activityWhiteList.isEmpty()){
            editor.remove(KEY_WHITELIST_SET);
        } else editor.putStringSet(KEY_WHITELIST_SET, activityWhiteList);
        editor.apply();
    }

    /**
     * Reads only the in-memory cache, never the preferences; a null or empty name gives false.
     */
    public boolean isActivityWhitelisted(String className) {
        return !TextUtils.isEmpty(className) && activityWhiteList.contains(className);
    }

    /**
     * Defaults to true until setShowVpnFeatureDialog has written a value.
     */
    public boolean isShowVpnFeatureDialog() {
        return getPrefs(context).getBoolean(KEY_SHOW_VPN_FEATURE_DIALOG, true);
    }

    public void setShowVpnFeatureDialog(boolean value){
        getPrefs(context).edit().putBoolean(KEY_SHOW_VPN_FEATURE_DIALOG, value).commit();
    }

    /**
     * Removing the key, rather than writing false, makes isActivityBlacklisted fall back to its
     * default of false.
     */
    public synchronized void unblackListActivity(String pClassName) {
        getPrefs(context).edit().remove("black_list:" + pClassName).apply();
    }

    public synchronized void blackListActivity(String pClassName) {
        getPrefs(context).edit().putBoolean("black_list:" + pClassName, true).apply();
    }

    public boolean isActivityBlacklisted(String className) {
        return !TextUtils.isEmpty(className)
                && getPrefs(context).getBoolean("black_list:" + className, false);
    }

    /**
     * For example, unBlock(pkg, now + 60000) makes this return true for the next minute, then
     * false again without any further write.
     */
    public boolean isUnblocked(String pCurrentPackageName) {
        // A missing entry reads as 0, which is always in the past, so the package does not count
        // as unblocked.
        long unblocktime = getPrefs(context).getLong("unblock:" + pCurrentPackageName, 0);
        return unblocktime > System.currentTimeMillis();
    }

    /**
     * tillTime is an absolute epoch time in milliseconds, not a duration.
     */
    public synchronized void unBlock(String pPackageName, long tillTime) {
        getPrefs(context).edit().putLong("unblock:" + pPackageName, tillTime).commit();
    }


    /**
     * Private, so instances come only from with().
     */
    private AppsManager(Context context){
        this.context = context;
        loadSystemApps();
    }

    /**
     * Reads the literal "apps_protected", the same string as Keys.APPS_PROTECTED_KEY, which the
     * writers use.
     */
    private void queryApps() {
        SharedPreferences sharedPreferences = getPrefs(context);
        // A copy: the set SharedPreferences returns must not be changed, or putStringSet sees no
        // change and nothing is written.
        appsProtected = new HashSet<String>(sharedPreferences.getStringSet("apps_protected", new HashSet<String>()));
    }

    private void loadSystemApps() {
    }

    /**
     * Makes a new instance on every call; state shared between calls lives only in the static
     * fields and the preferences.
     */
    public static AppsManager with(Context context){
        return new AppsManager(context.getApplicationContext());
    }

    /**
     * The resumed screen of this app, kept weakly; cleared only by the activity that set it.
     */
    private static WeakReference<Activity> currentActivity;

    /**
     * Replaces any earlier activity without checking it.
     */
    public void setCurrentActivity(Activity pActivity) {
        currentActivity = new WeakReference<>(pActivity);
    }

    /**
     * Clears only if the stored reference still points at pActivity, so a late call from an
     * activity that has since been replaced does not wipe the newer one.
     */
    public void clearCurrentActivity(Activity pActivity) {
        if (currentActivity != null && currentActivity.get() == pActivity) {
            currentActivity = null;
        }
    }

    /**
     * If this app's own package is missing, protectApp adds and saves it and replaces the static
     * set with a copy that holds it, and that copy is returned. Otherwise the returned set is the
     * instance SharedPreferences handed out, not a copy.
     */
    public Set<String> getAppsProtected() {
        SharedPreferences sharedPreferences = getPrefs(context);
        appsProtected = sharedPreferences.getStringSet(Keys.APPS_PROTECTED_KEY, new HashSet<String>());
        if(!appsProtected.contains(context.getPackageName())){
            protectApp(context.getPackageName());
        }

        return appsProtected;
    }

    /**
     * Uses the package of the activity the ResolveInfo describes.
     */
    public void unprotectApp(ResolveInfo resolveInfo){
        unprotectApp(resolveInfo.activityInfo.packageName);
    }

    /**
     * Changes only the protected set; unlike the single-package version, it leaves each package's
     * passcode, cover and unblock keys in place.
     */
    public synchronized void unprotectApps(Collection<String> packageNames) {
        queryApps();
        appsProtected.removeAll(packageNames);
        SharedPreferences sharedPreferences = getPrefs(context);
        sharedPreferences.edit().putStringSet(Keys.APPS_PROTECTED_KEY, appsProtected).commit();
    }

    /**
     * Clears the package's passcode suppression, its cover and its bare-package unblock time in
     * the same commit, so protecting it again later starts from the defaults.
     */
    public synchronized void unprotectApp(String packageId) {
        queryApps();
        appsProtected.remove(packageId);
        SharedPreferences sharedPreferences = getPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor
                .putStringSet(Keys.APPS_PROTECTED_KEY, appsProtected)
                .remove(KEY_PASSCODE_SUPRESS + packageId)
                .remove(KEY_COMPOUND_COVER + packageId)
                .remove(packageId)
                .commit();
    }

    public void protectApp(ResolveInfo resolveInfo){
        protectApp(resolveInfo.activityInfo.packageName);
    }

    /**
     * Saves synchronously with commit, while protectApp uses apply.
     */
    public synchronized void protectApps(Collection<String> appsList) {
        queryApps();
        appsProtected.addAll(appsList);
        SharedPreferences sharedPreferences = getPrefs(context);
        sharedPreferences.edit().putStringSet(Keys.APPS_PROTECTED_KEY, appsProtected).commit();
    }

    /**
     * apply returns before the disk write; the in-memory set and later preference reads in this
     * process already see the change.
     */
    public synchronized void protectApp(String packageId) {
        queryApps();
        appsProtected.add(packageId);
        SharedPreferences sharedPreferences = getPrefs(context);
        sharedPreferences.edit().putStringSet(Keys.APPS_PROTECTED_KEY, appsProtected).apply();
    }

    /**
     * @param appId application ID that we should unblock till timeout
     */
    public void unblockAppForTimeout(String appId) {
        // A stored Long.MAX_VALUE is left as it is rather than being overwritten with the current
        // time; a missing key reads as 0 and is overwritten.
        long storedValue = Storage.get(context).getPrefs().getLong(appId, 0);
        if(storedValue == Long.MAX_VALUE) {
            return;
        }
        unblockAppForTimeout(appId, System.currentTimeMillis());
    }

    /**
     * In permissive mode nothing is written, so the stored time stays as it was.
     */
    public void unblockAppForTimeout(String appId, long timems) {
        boolean permisive = getPrefs(context).getBoolean(KEY_MODE_PERMISSIVE, false);
        if(permisive) {
            return;
        }
        Storage.get(context).getPrefs().putLong(appId, timems);
    }

    public void unblockApps(Collection<String> appIds) {
        unblockApps(appIds, System.currentTimeMillis());
    }

    /**
     * Writes the bare-package keys in the getPrefs store with one commit; unlike the single-app
     * version, it has no permissive check and does not go through Storage.
     */
    public synchronized void unblockApps(Collection<String> appIds, long timems) {
        SharedPreferences sharedPreferences = getPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String appId : appIds) {
            editor.putLong(appId, timems);
        }
        editor.commit();
    }

    /**
     * Blocks app. App will be blocked till it launches again.
     * @param appId application ID that we block
     */
    public synchronized void blockApp(String appId) {
        // Writes 0 under the bare package key, the same value that a missing key reads as.
        SharedPreferences sharedPreferences = getPrefs(context);
        sharedPreferences.edit().putLong(appId, 0).commit();
    }

    /**
     * Blocks apps. Apps will be blocked till it launches again.
     * @param appIds collection of app IDs to be blocked
     */
    public synchronized void blockApps(Collection<String> appIds) {
        SharedPreferences sharedPreferences = getPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String appId : appIds) {
            editor.putLong(appId, 0);
        }
        editor.commit();
    }

    /**
     * getAppsProtected may itself save this app's package through a separate editor before this
     * commit. Removing the schedule keys makes the next isAllowShowNotification call for each
     * protected package return true.
     */
    public synchronized void setPermissiveMode(boolean permissiveMode) {
        SharedPreferences sharedPreferences = getPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_MODE_PERMISSIVE, permissiveMode);
        // reset the no-lock notification schedule of every protected app
        Set<String> packages = getAppsProtected();
        for(String packageName : packages){
            editor.remove(KEY_NOTIFY_NO_LOCK_NEXT_TIME + packageName);
        }
        editor.commit();
    }

    /**
     * Only stages the flags on the caller's editor; nothing is saved until the caller applies or
     * commits it.
     */
    public synchronized void setSuggested(SharedPreferences.Editor editor, List<PackageItem> items){
        for(PackageItem item : items){
            editor.putBoolean("suggest:" + item.getPackageName(), true);
        }
    }

    public synchronized void setSuggested(String appId){
        SharedPreferences sharedPreferences = getPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("suggest:" + appId, true).apply();
    }

    public synchronized void removeSuggested(String appId){
        SharedPreferences sharedPreferences = getPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("suggest:" + appId).commit();
    }

    public boolean isSuggested(String appId){
        SharedPreferences sharedPreferences = getPrefs(context);
        return sharedPreferences.getBoolean("suggest:" + appId, false);
    }

    public boolean isPermissiveMode() {
        SharedPreferences sharedPreferences = getPrefs(context);
        return sharedPreferences.getBoolean(KEY_MODE_PERMISSIVE, false);
    }

    /**
     * Permissive mode overrides suppression. With permissive mode on and no suppression stored,
     * this returns false, while isRawPasscodeEnabled returns true.
     */
    public boolean isPasscodeEnabled(String appId) {
        SharedPreferences sharedPreferences = getPrefs(context);
        boolean isPermissiveMode = sharedPreferences.getBoolean(KEY_MODE_PERMISSIVE, false);
        if(isPermissiveMode){
            return false;
        }
        boolean passcodeSupress = sharedPreferences.getBoolean(KEY_PASSCODE_SUPRESS + appId, false);
        return !passcodeSupress;
    }

    public boolean isRawPasscodeEnabled(String appId)  {
        SharedPreferences sharedPreferences = getPrefs(context);
        boolean passcodeSupress = sharedPreferences.getBoolean(KEY_PASSCODE_SUPRESS + appId, false);
        return !passcodeSupress;
    }

    /**
     * Stored inverted, as a suppression flag. Turning the passcode off also drops the notification
     * schedule, so the next isAllowShowNotification call returns true.
     */
    public synchronized void setPasscodeEnabled(String appId, boolean enabled) {
        SharedPreferences sharedPreferences = getPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_PASSCODE_SUPRESS + appId, !enabled);
        if (!enabled) {
            editor.remove(KEY_NOTIFY_NO_LOCK_NEXT_TIME + appId);
        }
        editor.commit();
        logger.info("Passcode access change: " + appId + " supress: " + !enabled);
    }

    /**
     * In permissive mode the passcode check is false and getCover returns null, so the result is
     * false whatever is stored.
     */
    public boolean isLocked(String appId, boolean myApp){
        Cover cover = getCover(appId);
        return isPasscodeEnabled(appId) || (cover != null && cover.isEnabled());
    }

    /**
     * Allows at most one notification per 8 hours per package. For example, with no key stored,
     * nextTime is 0, so the call stores now + 28,800,000 ms and returns true; calls before that
     * time return false. The read and the write are not done under a lock.
     */
    public boolean isAllowShowNotification(String appId) {
        SharedPreferences sharedPreferences = getPrefs(context);
        long currentTime = System.currentTimeMillis();
        long nextTime = sharedPreferences.getLong(KEY_NOTIFY_NO_LOCK_NEXT_TIME + appId, 0);
        boolean result = false;
        if (currentTime > nextTime) {
            nextTime = currentTime + TimeUnit.HOURS.toMillis(8);
            sharedPreferences.edit().putLong(KEY_NOTIFY_NO_LOCK_NEXT_TIME + appId, nextTime).apply();
            result = true;
        }
        return result;
    }

    public boolean isFirstLaunch() {
        return getPrefs(context).getBoolean(Keys.FIRST_LAUNCH_KEY, true);
    }

    public synchronized void setFirstLaunchComplete(){
        // The flag is written at once, so a caller that reads isFirstLaunch() next sees it. Package
        // listing runs on a worker thread. The lock is released once start() returns, so this body
        // runs outside it.
        getPrefs(context).edit().putBoolean(Keys.FIRST_LAUNCH_KEY, false).commit();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; every package that getPackages lists is flagged as
                // suggested in one apply.
                SharedPreferences sharedPreferences = getPrefs(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                setSuggested(editor, PackageManagerHelper.with(context).getPackages());
                editor.apply();
            }
        }).start();
    }

    public synchronized void setLockTimeout(long timeout) {
        SharedPreferences sharedPreferences = getPrefs(context);
        sharedPreferences.edit().putLong(KEY_LOCK_TIMEOUT, timeout).commit();
    }

    public long getLockTimeout() {
        SharedPreferences sharedPreferences = getPrefs(context);
        return sharedPreferences.getLong(KEY_LOCK_TIMEOUT, 0);
    }

    /**
     * A null packageId is logged and ignored; a null cover removes the stored cover for that
     * package.
     */
    public synchronized void setCover(String packageId, Cover cover) {
        if(packageId == null){
            logger.error("Package id cannot be null");
            return;
        }

        SharedPreferences sharedPreferences = getPrefs(context);
        if(cover == null){
            sharedPreferences.edit().remove(KEY_COMPOUND_COVER + packageId).commit();
        } else {
            String jsonString = cover.toJson();
            sharedPreferences.edit().putString(KEY_COMPOUND_COVER + packageId, jsonString).commit();
            //applied for external cover
            SettingsManager.with(context).coverBeenApplied(cover.getExternalPackageName());
        }

    }

    /**
     * In permissive mode this returns null even when a cover is stored.
     */
    public Cover getCover(String packageId){
        Cover cover = null;
        SharedPreferences sharedPreferences = getPrefs(context);
        boolean isPermissiveMode = sharedPreferences.getBoolean(KEY_MODE_PERMISSIVE, false);
        if(!isPermissiveMode) {
            String coverString = sharedPreferences.getString(KEY_COMPOUND_COVER + packageId, null);
            if (coverString != null) {
                cover = Cover.fromJson(coverString);
            }
        }
        return cover;
    }

    /**
     * Returns null when context is null. From API 21 on it returns the default preferences; below
     * that it returns the "prefs_storage" file in multi-process mode, and these are two different
     * files.
     */
    private synchronized SharedPreferences getPrefs(Context context) {
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            } else {
                sharedPreferences = context.getApplicationContext().getSharedPreferences(Keys.PREFS_STORAGE, Context.MODE_MULTI_PROCESS);
            }
        }
        return sharedPreferences;
    }

    /**
     * Protects the system settings package and clears any passcode suppression on it.
     */
    public void protectSettings(){
        protectApp("com.android.settings");
        setPasscodeEnabled("com.android.settings", true);
    }

    /**
     * Goes through unprotectApp, so the per-app passcode, cover and unblock keys for settings are
     * removed as well.
     */
    public void unprotectSettings(){
        unprotectApp("com.android.settings");
    }

    /**
     * A separate flag from isFirstLaunch, stored under its own key, with its own default of true.
     */
    public boolean isFirstStart() {
        return getPrefs(context).getBoolean(Keys.FIRST_START_KEY, true);
    }

    public synchronized void firstStartComplete(){
        getPrefs(context).edit().putBoolean(Keys.FIRST_START_KEY, false).commit();
    }

    /**
     * Reads the bare-package key through Storage, the store that unblockAppForTimeout writes to; 0
     * when the key is absent.
     */
    public long getAppSuccessTime(String pPackageName) {
        return Storage.get(context).getPrefs().getLong(pPackageName, 0);
    }
}
