/*
 * Keeps one shared list of gift items, each wrapping a native ad loaded through the Facebook
 * Audience Network NativeAdsManager. refreshAds clears the list and bulk-loads facebookAdsCount
 * ads, but only when the list is empty or a day has passed since the refresh time stored in
 * Storage prefs. replaceGiftAd removes one ad and requests a single replacement. Each listener
 * appends ads under the giftItems lock, and a volatile refreshing flag stops bulk loads from
 * overlapping.
 */
package com.bradaza.appsecurity.core.lock;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.bradaza.appsecurity.core.giftbox.GiftItemWrapper;
import com.bradaza.appsecurity.core.storage.Storage;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LockAdsLoader {
    /**
     * A non-empty list is reloaded only after more than this much time since the stored refresh
     * time.
     */
    private static final long REFRESH_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);

    public static String PLACEMENT_ID = "YOUR_PLACEMENT_ID";

    private NativeAdsManager adsManager;
    private static LockAdsLoader instance;
    /**
     * Number of ads each bulk refresh requests; changing it affects later refreshes only.
     */
    private int facebookAdsCount = 3;

    private volatile boolean enabled = true;
    private List<GiftItemWrapper> giftItems = new LinkedList<>();
    private final Context context;
    /**
     * Set just before a bulk load starts and cleared by either listener outcome; refreshAds
     * returns early while it is true.
     */
    private volatile boolean refreshing;

    private static final String TAG = LockAdsLoader.class.getSimpleName();
    private int loadCount;

    public void setFacebookAdsCount(int facebookAdsCount) {
        this.facebookAdsCount = facebookAdsCount;
    }

    public void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }

    public LockAdsLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context passed to
     * later calls is ignored.
     */
    public static synchronized LockAdsLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LockAdsLoader(context);
        }
        return instance;
    }

    public void replaceGiftAd(NativeAd psNativeAd) {
        if (!enabled) {
            return;
        }
        synchronized (giftItems) {
            GiftItemWrapper oldItem = null;
            for (GiftItemWrapper item : giftItems) {
                // Compares the g() values of the stored ad and the given ad, and removes only the
                // first match. A replacement is requested even when nothing matched.
                if (item.hasNativeAd() && item.getNativeAd().g().equals(psNativeAd.g())) {
                    oldItem = item;
                    break;
                }
            }


            if (oldItem != null) {
                giftItems.remove(oldItem);
            }

            onAdsUpdated();

            // Uses a separate one-ad manager rather than the adsManager field, so a bulk refresh
            // in progress keeps its own listener and manager.
            final NativeAdsManager nativeAdsManager = new NativeAdsManager(context, PLACEMENT_ID, 1);
            nativeAdsManager.disableAutoRefresh();
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    for (int i = 0; i < nativeAdsManager.getUniqueNativeAdCount(); i++) {
                        NativeAd ad = nativeAdsManager.nextNativeAd();
                        if (ad != null) {
                            synchronized (giftItems) {
                                giftItems.add(new GiftItemWrapper(ad));
                            }
                            synchronized (LockAdsLoader.this) {
                                // A successful replacement resets the counter that callers raise
                                // through incrementLoadCount.
                                loadCount = 0;
                            }
                        } else {
                            break;
                        }
                    }
                    onAdsUpdated();
                }

                @Override
                public void onAdError(AdError adError) {
                    onAdsUpdated();
                }
            });
            nativeAdsManager.loadAds();
        }
    }

    public synchronized int getLoadCount() {
        return loadCount;
    }

    public synchronized void incrementLoadCount() {
        loadCount++;
    }

    public void refreshAds() {
        if (!shouldRefreshAds() || refreshing) {
            return;
        }
        // The time is stored before the load finishes, so a failed load still delays the next
        // refresh by a day.
        Storage.get(context).getPrefs().putLong("pw_lock_ads_pref_last_refresh_time", System.currentTimeMillis());

        synchronized(this) {
            this.loadCount = 0;
        }

        // Cleared before the request, so the list stays empty until onAdsLoaded adds the new ads.
        synchronized (giftItems) {
            giftItems.clear();
        }
        adsManager = new NativeAdsManager(context, PLACEMENT_ID, facebookAdsCount);
        adsManager.disableAutoRefresh();
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Stops at the first null ad, so at most getUniqueNativeAdCount items are added.
                for (int i = 0; i < adsManager.getUniqueNativeAdCount(); i++) {
                    NativeAd ad = adsManager.nextNativeAd();
                    if (ad != null) {
                        synchronized (giftItems) {
                            giftItems.add(new GiftItemWrapper(ad));
                        }
                    } else {
                        break;
                    }
                }

                onAdsUpdated();

                refreshing = false;
            }

            @Override
            public void onAdError(AdError adError) {
                onAdsUpdated();

                // Cleared on error as well, otherwise every later refreshAds call would return
                // early.
                refreshing = false;
            }
        });
        refreshing = true;
        adsManager.loadAds();
    }


    private void onAdsUpdated() {
    }

    public synchronized boolean hasGiftItems() {
        return giftItems.size() > 0;
    }

    public synchronized List<GiftItemWrapper> getGiftItems() {
        return giftItems;
    }

    /**
     * Example: with items present and no stored time, the default of 0 makes deltaMs equal the
     * current time, far above one day, so this returns true. Math.abs also triggers a refresh when
     * the stored time is more than a day in the future.
     */
    private boolean shouldRefreshAds() {
        if (!enabled) {
            return false;
        }
        if (giftItems.size() == 0) {
            return true;
        } else {
            Storage storage = Storage.get(context);
            long lastRequestMs = storage.getPrefs().getLong("pw_lock_ads_pref_last_refresh_time", 0L);
            long curTimeMs = System.currentTimeMillis();
            long deltaMs = Math.abs(lastRequestMs - curTimeMs);
            if (deltaMs > REFRESH_INTERVAL_MS) {
                return true;
            }
            return false;
        }
    }
}
