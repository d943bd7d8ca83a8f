// Stand-in for the Facebook Audience Network SDK (ads are not rebuilt): settings that change nothing.
package com.facebook.ads;

public class AdSettings {
    /** Registers a test device's hash: there are no ads to test. */
    public static void addTestDevice(String pDeviceHash) {
    }
}
