/*
 * Compares the installed app's version code with one fetched from a remote endpoint.
 * checkForUpdate starts an asynchronous request, and only after its callback stores the remote
 * code and posts an event on the default EventBus does isUpdateAvailable reflect it. Before a
 * response the latest code is 0, and after a failure it is -1, so a non-negative installed code
 * reports no update.
 */
package com.bradaza.appsecurity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bradaza.appsecurity.net.ClientFactory;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateChecker {

    private static UpdateChecker instance;
    private int latestVersionCode;
    private int currentVersionCode;

    public UpdateChecker(Context pContext) {
        try {
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
        }catch (Throwable e){
            // If the package lookup fails, the installed code stays 0.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore the
     * Context.
     */
    public static synchronized UpdateChecker getInstance(Context pContext){
        if (instance == null){
            instance = new UpdateChecker(pContext);
        }
        return instance;
    }

    public void checkForUpdate(){
        ClientFactory.getJsonClient().loadVersion(new Callback<UpdateApiInfo>() {
            @Override
            public void success(UpdateApiInfo updateApiInfo, Response response) {
                onVersionLoaded(updateApiInfo, response);
            }

            public void onVersionLoaded(UpdateApiInfo updateApiInfo, Response response) {
                try {
                    // A missing or non-numeric version_code throws here and goes to the catch, so
                    // the event is posted only when parsing succeeds.
                    latestVersionCode = Integer.valueOf(updateApiInfo.versionCode);
                    EventBus.getDefault().post(new UpdateInfoAvailableEvent());
                }catch (Exception e){
                    latestVersionCode = -1;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                latestVersionCode = -1;
            }
        });
    }
    public boolean isUpdateAvailable(){
        return latestVersionCode > currentVersionCode;
    }

    public class UpdateInfoAvailableEvent {

    }

    public static class UpdateApiInfo {

        @Expose
        @SerializedName(value = "version_code")
        String versionCode;
    }
}
