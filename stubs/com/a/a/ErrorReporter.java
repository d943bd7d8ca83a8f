// Stand-in for the crash-reporting SDK's error reporter (crash reporting is not rebuilt): logs the error locally and sends nothing.
package com.a.a;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable pThrowable) {
        Log.w("ErrorReporter", "Not reported", pThrowable);
    }
}
