/*
 * Retrofit callback that ignores the response body and only writes a debug log under the
 * "Partners" tag, with the error's text added on failure.
 */
package com.bradaza.appsecurity;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class InstallTrackCallback implements Callback<Object> {
    @Override
    public void success(Object o, Response response) {
        Log.d("Partners", "Install track success");
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d("Partners", "Install track fail " + error.toString());
    }
}
