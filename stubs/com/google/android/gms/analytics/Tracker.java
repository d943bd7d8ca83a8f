// Stand-in for the Google Analytics SDK's tracker (analytics are not rebuilt): accepts hits and sends nothing.
// The two switches keep the callers' obfuscated names a and b: their use does not show which of the
// tracker's switches they are.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    /** The last hit handed in, kept only so it can be looked at. */
    public Map<String, String> lastHit;

    /** A reporting switch: there is nothing to switch. */
    public void a(boolean pEnabled) {
    }

    /** A reporting switch: there is nothing to switch. */
    public void b(boolean pEnabled) {
    }

    /** Sends a hit: it is dropped. */
    public void send(Map<String, String> pHit) {
        lastHit = pHit;
    }
}
