// Stand-in for the Facebook Audience Network SDK (ads are not rebuilt): never created by the manager.
package com.facebook.ads;

public class NativeAd implements Ad {
    private final String mId;

    public NativeAd(String pId) {
        mId = pId;
    }

    /** The ad's id (the caller's obfuscated name). */
    public String g() {
        return mId;
    }
}
