/*
 * Mirrors the remoteConfig database node: a list of per-version RemoteConfig entries plus
 * top-level fields. getDefault() builds a fresh fallback RemoteConfig from those five fields.
 */
package com.bradaza.appsecurity.net;

import java.util.List;

public class RemoteConfigResponse {
    /**
     * Null when the node has no versions child; the loader checks for this.
     */
    List<RemoteConfig> versions;

    public boolean giftboxMain;
    public boolean giftboxLock;
    public int lockAds;
    public int giftboxAds;
    public int lockTime;

    public List<RemoteConfig> getVersions() {
        return versions;
    }

    public RemoteConfig getDefault() {
        RemoteConfig lRemoteConfig = new RemoteConfig();

        lRemoteConfig.lockTime = lockTime;
        lRemoteConfig.giftboxAds = giftboxAds;
        lRemoteConfig.lockAds = lockAds;
        lRemoteConfig.giftboxLock = giftboxLock;
        lRemoteConfig.giftboxMain = giftboxMain;

        return lRemoteConfig;
    }
}
