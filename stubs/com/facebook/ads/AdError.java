// Stand-in for the Facebook Audience Network SDK (ads are not rebuilt): the only error there is.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String mMessage;

    public AdError(String pMessage) {
        mMessage = pMessage;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
