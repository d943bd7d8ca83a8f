package com.bradaza.appsecurity.net;

import com.google.gson.Gson;

import java.net.URI;

import retrofit.RestAdapter;

/**
 * Lazily builds one Retrofit proxy per interface and caches it for the process. Both proxies use
 * the same base endpoint and converter.
 */
public class ClientFactory {

    private static JsonClient jsonClient;
    private static GiftsClient giftsClient;

    /**
     * The setting that points every server endpoint of the app at one other server, e.g.
     * "http://127.0.0.1:8080" (the stand-in in stubs/server); unset, the code's URLs are used.
     */
    public static final String SERVER_PROPERTY = "appsecurity.server";

    /**
     * pUrl, or its path on the server that SERVER_PROPERTY names.
     */
    public static String endpoint(String pUrl) {
        String lServer = System.getProperty(SERVER_PROPERTY);
        return lServer == null ? pUrl : lServer + URI.create(pUrl).getPath();
    }

    public static JsonClient getJsonClient() {
        // Built on the first call only; later calls return the same proxy.
        if (jsonClient == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(endpoint("https://api.myjson.com/bins"))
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
                    .setEndpoint(endpoint("https://api.myjson.com/bins"))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setConverter(new LenientGsonConverter(new Gson()))
                    .build();
            giftsClient = restAdapter.create(GiftsClient.class);
        }
        return giftsClient;
    }
}
