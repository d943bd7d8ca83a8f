/*
 * Keeps one shared list of gift items fetched through a pluggable IGiftBoxLoader, marks each item
 * with whether its package is installed on the device, and tells registered listeners when the
 * list changes or a fetch fails. A fetch runs only while enabled: once unconditionally at first,
 * then only when the last request time kept in Storage prefs is more than a day old. On each
 * update the items' action links are joined into a signature, and a change in it sets the
 * new-items counter, which handleClick sets back to zero. A fetch only happens once
 * setGiftBoxLoader has supplied a loader.
 */
package com.bradaza.appsecurity.core.giftbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bradaza.appsecurity.core.storage.Storage;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.core.tracking.PWTrackKeys;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GiftsLoader {

    private static final String TAG = "GiftsLoader";
    /**
     * Holds the new-items counter in the private prefs file; it stays nonzero until handleClick
     * runs.
     */
    private static final String KEY_NEW_THEMES_COUNT = "key_new_themes_count";
    /**
     * Key for the joined action-link signature that notifyUpdate compares against.
     */
    public static final String KEY_THEMES_HASH = "key_themes_hash";

    /**
     * Written and read through Storage prefs, not the private file, by load and canLoad.
     */
    public static final String PW_GIFTBOX_PREF_LAST_REFRESH_TIME = "pw_giftbox_pref_last_refresh_time";
    /**
     * Prefix only; the item's package name is appended to form each per-item key.
     */
    public static final String PW_GIFTBOX_THEME_APPLIED = "pw_giftbox_theme_applied";
    private static final String PREFS_NAME = "pw_prefs_giftbox";

    /**
     * Created lazily by with() under the class lock.
     */
    private static GiftsLoader instance;

    private IGiftBoxLoader mGiftBoxLoader;

    private final Context mContext;
    private final List<GiftItemWrapper> mNativeAdList;
    /**
     * Set while a callback is handed to the loader and cleared when it reports back; load does
     * nothing while it is set.
     */
    private volatile boolean mLoading;
    private volatile boolean mEnabled = false;
    /**
     * Marks that the one unconditional first load has been used; after that only the daily cap in
     * canLoad applies.
     */
    private volatile boolean loaded = false;

    private List<Listener> mListeners;
    private SharedPreferences mSharedPreferences;

    /* once per day */
    private static final long ADS_LOAD_CAP = TimeUnit.DAYS.toMillis(1);

    /**
     * Listener onLoaded calls are posted here so they run on the main thread whatever thread
     * produced the update.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public GiftsLoader(Context pContext) {
        // Uses the application context so the singleton does not keep the caller's Activity alive.
        mContext = pContext.getApplicationContext();
        mNativeAdList = new LinkedList<>();
        mListeners = new LinkedList<>();
        mSharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setGiftBoxLoader(IGiftBoxLoader pGiftBoxLoader) {
        mGiftBoxLoader = pGiftBoxLoader;
    }

    public boolean hasAds() {
        synchronized (mNativeAdList) {
            return mNativeAdList.size() > 0;
        }
    }

    public int getNewAdsCount() {
        return mSharedPreferences.getInt(KEY_NEW_THEMES_COUNT, 0);
    }

    /**
     * Zeroes the counter; getNewAdsCount stays 0 until notifyUpdate sees a different signature.
     */
    public void handleClick() {
        mSharedPreferences.edit()
                .putInt(KEY_NEW_THEMES_COUNT, 0)
                .apply();
    }

    /**
     * Re-checks install state for every item on a new thread, holding the list lock during the
     * package lookups, then notifies.
     */
    public void refresh() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mNativeAdList) {
                    for (GiftItemWrapper lGiftItem : mNativeAdList) {
                        lGiftItem.setInstalled(hasPackageInstalled(lGiftItem.getPackageName()));
                    }
                }
                notifyUpdate();
            }
        });
        thread.start();
    }

    /**
     * Only a real change calls load; turning it off also calls load, but canLoad then returns
     * false.
     */
    public void setEnabled(boolean pEnabled) {
        if (mEnabled != pEnabled) {
            mEnabled = pEnabled;
            load();
        }
    }

    public void registerListener(Listener pListener) {
        mListeners.add(pListener);
    }

    public void unregisterListener(Listener pListener) {
        mListeners.remove(pListener);
    }

    /**
     * The class lock makes concurrent first calls share one instance; the first caller's context
     * is the one kept.
     */
    public static GiftsLoader with(Context pContext) {
        synchronized (GiftsLoader.class) {
            if (instance == null) {
                instance = new GiftsLoader(pContext);
            }
            return instance;
        }
    }

    /**
     * The list is cleared and the request time stored before the fetch starts, so a failed fetch
     * still counts against the daily cap: a fetch that fails at 10:00 leaves canLoad false until
     * after 10:00 the next day.
     */
    public void load() {
        if (canLoad() && !mLoading) {
            synchronized (mNativeAdList) {
                mNativeAdList.clear();
                notifyUpdate();
            }

            Storage.get(mContext).getPrefs().putLong(PW_GIFTBOX_PREF_LAST_REFRESH_TIME, System.currentTimeMillis());
            NewPWTracker.track(Event.create(PWTrackKeys.Screens.GIFTBOX_API, PWTrackKeys.Events.LOAD, PWTrackKeys.Actions.REQUEST));

            if (mGiftBoxLoader != null) {
                mLoading = true;
                mGiftBoxLoader.load(new IGiftBoxLoader.Callback() {
                    @Override
                    public void onSuccess(List<GiftItemWrapper> pItemWrappers) {
                        synchronized (mNativeAdList) {
                            for (GiftItemWrapper lGiftItem : pItemWrappers) {

                                // Items with an empty package name keep whatever installed state
                                // they arrived with.
                                if (!TextUtils.isEmpty(lGiftItem.getPackageName())) {
                                    lGiftItem.setInstalled(hasPackageInstalled(lGiftItem.getPackageName()));
                                }

                                mNativeAdList.add(lGiftItem);
                            }
                        }

                        // Notifies outside the list lock and before clearing mLoading.
                        notifyUpdate();
                        mLoading = false;
                    }

                    @Override
                    public void onFailed() {
                        // Unlike onLoaded, onError is called directly on the thread the loader
                        // uses for its callback.
                        for (Listener listener : mListeners) {
                            listener.onError();
                        }
                        mLoading = false;
                    }
                });
            }
        }
    }

    /**
     * Example: with an empty list and loaded false, the first call returns true at once. Later
     * calls compare the stored time: a request 1000 ms ago gives false, and one 25 hours ago gives
     * true. Math.abs makes a stored time in the future also count by its distance.
     */
    private boolean canLoad() {
        if (!mEnabled) {
            return false;
        }

        if (mNativeAdList.size() == 0 && !loaded) {
            loaded = true;
            return true;
        } else {
            // A missing value reads as 0, so the difference from now far exceeds one day.
            long lastRequest = Storage.get(mContext).getPrefs().getLong(PW_GIFTBOX_PREF_LAST_REFRESH_TIME, 0);
            return Math.abs(lastRequest - System.currentTimeMillis()) > ADS_LOAD_CAP;
        }
    }

    private String loadThemesHash() {
        return mSharedPreferences.getString(KEY_THEMES_HASH, "");
    }

    /**
     * A nonzero count is kept. With a count of 0 and pNewThemesCount 1 it becomes 1; with a count
     * of 1 it stays 1, while the signature is replaced either way.
     */
    private void saveThemesHash(String pThemesHash, int pNewThemesCount) {
        int themesCount = getNewAdsCount();
        if (themesCount == 0) {
            themesCount = pNewThemesCount;
        }
        mSharedPreferences.edit()
                .putString(KEY_THEMES_HASH, pThemesHash)
                .putInt(KEY_NEW_THEMES_COUNT, themesCount)
                .apply();
    }

    private boolean wasThemeApplied(String pPackageName) {
        return mSharedPreferences.getBoolean(PW_GIFTBOX_THEME_APPLIED + pPackageName, false);
    }

    public void applyTheme(String pPackageName) {
        mSharedPreferences.edit()
                .putBoolean(PW_GIFTBOX_THEME_APPLIED + pPackageName, true)
                .apply();
    }

    /**
     * A NameNotFoundException means the package is not installed, so the result stays false.
     */
    private boolean hasPackageInstalled(String pPackageName) {
        PackageManager packageManager = mContext.getPackageManager();
        boolean result = false;
        try {
            ApplicationInfo
                    lApplicationInfo = packageManager.getApplicationInfo(pPackageName, PackageManager.GET_META_DATA);
            if (lApplicationInfo != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return result;
    }

    /**
     * The signature depends on the order of the links, so the same items in a new order also count
     * as changed.
     */
    private void notifyUpdate() {

        StringBuilder lStringBuilder = new StringBuilder();
        String oldHash = loadThemesHash();
        for (GiftItemWrapper lGiftItem : mNativeAdList) {
            lStringBuilder.append(lGiftItem.getActionLink());
        }
        if (!oldHash.equals(lStringBuilder.toString())) {
            saveThemesHash(lStringBuilder.toString(), 1);
        }

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener lListener : mListeners) {
                    lListener.onLoaded();
                }
            }
        });
    }

    /**
     * Returns the backing list itself, not a copy, so it reflects later clears and adds.
     */
    public List<GiftItemWrapper> getAds() {
        return mNativeAdList;
    }

    public interface Listener {
        void onLoaded();

        void onError();
    }


}
