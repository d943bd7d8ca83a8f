/*
 * Retrofit call that fetches one path and delivers a GiftApiResponse to a callback.
 */
package com.bradaza.appsecurity.net;

import retrofit.Callback;
import retrofit.http.GET;

public interface GiftsClient {

    @GET("/28ien")
    void loadAds(Callback<GiftApiResponse> callback);

}
