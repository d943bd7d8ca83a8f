/*
 * Retrofit interface that POSTs feedback text and an email as query parameters to /feedback and
 * answers asynchronously through the callback.
 */
package com.bradaza.appsecurity.net;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface NetworkClient {

    @POST("/feedback")
    void sendFeedback(@Query("text") String text,
                              @Query("email") String email,
                              Callback<Object> pObjectCallback);

}
