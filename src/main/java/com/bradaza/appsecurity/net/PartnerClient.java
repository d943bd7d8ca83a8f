/*
 * Retrofit interface that sends a user id and a signature as query parameters in a GET to
 * /eventPrivacy.php and answers through the callback.
 */
package com.bradaza.appsecurity.net;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface PartnerClient {

    @GET("/eventPrivacy.php")
    void sendUser(@Query("userId") String userId,
                  @Query("signature") String signature,
                  Callback<Object> pObjectCallback);

}
