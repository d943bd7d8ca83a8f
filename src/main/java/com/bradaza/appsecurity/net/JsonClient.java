/*
 * Retrofit interface with two GET calls on fixed paths, giving a RemoteConfig or update-version
 * info to a callback.
 */
package com.bradaza.appsecurity.net;

import com.bradaza.appsecurity.utils.UpdateChecker;

import retrofit.Callback;
import retrofit.http.GET;

public interface JsonClient {

    @GET("/1jz1j")
    void loadConfig(Callback<RemoteConfig> callback);

    @GET("/1tiwp")
    void loadVersion(Callback<UpdateChecker.UpdateApiInfo> callback);

}
