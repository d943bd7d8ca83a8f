/*
 * Plain holder for one set of remote settings, filled from JSON by Gson or Firebase, or by
 * RemoteConfigResponse in the same package. from and to bound, inclusively, the version codes an
 * entry applies to, and the getters expose every field read-only.
 */
package com.bradaza.appsecurity.net;

public class RemoteConfig implements Cloneable {
    int from;
    int to;

    boolean giftboxLock;
    boolean giftboxMain;
    int lockAds;
    int giftboxAds;
    int lockTime;
    int showTimesPerRequest;

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public boolean isGiftboxMain() {
        return giftboxMain;
    }

    public boolean isGiftboxLock() {
        return giftboxLock;
    }

    public int getLockAds() {
        return lockAds;
    }

    public int getGiftboxAds() {
        return giftboxAds;
    }

    public int getLockTime() {
        return lockTime;
    }

    public int getShowTimesPerRequest() {
        return showTimesPerRequest;
    }
}
