// Stand-in for the Fabric SDK's entry point (crash reporting is not rebuilt): starts no kit and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /** Starts the given kits: none is started. */
    public static void with(Context pContext, Object... pKits) {
    }
}
