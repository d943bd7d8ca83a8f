package com.bradaza.appsecurity.net;

import com.google.gson.Gson;

import retrofit.RestAdapter;

/**
 * Lazily builds one Retrofit proxy per interface and caches it for the process. Both proxies use
 * the same base endpoint and converter.
 */
public class ClientFactory {

    private static JsonClient jsonClient;
    private static GiftsClient giftsClient;

    public static JsonClient getJsonClient() {
        // Built on the first call only; later calls return the same proxy.
        if (jsonClient == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("https://api.myjson.com/bins")
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setConverter(new LenientGsonConverter(new Gson()))
                    .build();
            jsonClient = restAdapter.create(JsonClient.class);
        }
        return jsonClient;
    }

    public static GiftsClient getGiftsClient() {
        if (giftsClient == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("https://api.myjson.com/bins")
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setConverter(new LenientGsonConverter(new Gson()))
                    .build();
            giftsClient = restAdapter.create(GiftsClient.class);
        }
        return giftsClient;
    }
}
