// Stand-in for the Facebook Audience Network SDK (ads are not rebuilt): every request ends in
// NO_FILL, so no ad is ever loaded. Method names are the ones the callers use.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    private Listener mListener;

    public NativeAdsManager(Context pContext, String pPlacementId, int pCount) {
    }

    /** Disables auto refresh: there is nothing to refresh. */
    public void d() {
    }

    /** Sets the listener. */
    public void a(Listener pListener) {
        mListener = pListener;
    }

    /** Loads the ads: answers at once that there are none. */
    public void a() {
        if (mListener != null) {
            mListener.a(AdError.NO_FILL);
        }
    }

    /** The number of distinct ads loaded. */
    public int b() {
        return 0;
    }

    /** The next loaded ad. */
    public NativeAd c() {
        return null;
    }

    public interface Listener {
        /** The ads were loaded. */
        void a();

        /** The request failed. */
        void a(AdError pAdError);
    }
}
