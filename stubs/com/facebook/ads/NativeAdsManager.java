// Stand-in for the Facebook Audience Network SDK (ads are not rebuilt): every request ends in
// NO_FILL, so no ad is ever loaded.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    private Listener mListener;

    public NativeAdsManager(Context pContext, String pPlacementId, int pCount) {
    }

    /** Disables auto refresh: there is nothing to refresh. */
    public void disableAutoRefresh() {
    }

    /** Sets the listener. */
    public void setListener(Listener pListener) {
        mListener = pListener;
    }

    /** Loads the ads: answers at once that there are none. */
    public void loadAds() {
        if (mListener != null) {
            mListener.onAdError(AdError.NO_FILL);
        }
    }

    /** The number of distinct ads loaded. */
    public int getUniqueNativeAdCount() {
        return 0;
    }

    /** The next loaded ad. */
    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {
        /** The ads were loaded. */
        void onAdsLoaded();

        /** The request failed. */
        void onAdError(AdError pAdError);
    }
}
