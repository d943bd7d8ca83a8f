// Stand-in for the Facebook Audience Network SDK (ads are not rebuilt): no ad is ever loaded.
package com.facebook.ads;

public interface Ad {
}
