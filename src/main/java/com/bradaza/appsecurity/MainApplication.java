/*
 * Application subclass that sets up the app-wide singletons in onCreate, which runs once per
 * process before any activity. It sets the package exclusions and loads the package list, builds
 * the shared Picasso instance with a handler for app icons, and plugs a network-backed loader into
 * GiftsLoader. It then loads themes, configures the lock screens through AuthUI, AuthManager and
 * AppsManager, supplies the compatibility checks, registers tracking delegates, and starts crash
 * reporting, measurement and the default font. The static instance and Picasso fields let other
 * classes reach these without a Context. Their getters return null until the constructor and
 * onCreate have run.
 */
package com.bradaza.appsecurity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdSettings;
import com.bradaza.appsecurity.activity.giftbox.GiftItem;
import com.bradaza.appsecurity.activity.secretquestion.ForgotPasswordActivity;
import com.bradaza.appsecurity.activity.theme.CompatThemeLoader;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.compat.CompatHelper;
import com.bradaza.appsecurity.core.compat.IMCompatHelper;
import com.bradaza.appsecurity.core.giftbox.GiftItemWrapper;
import com.bradaza.appsecurity.core.giftbox.GiftsLoader;
import com.bradaza.appsecurity.core.giftbox.IGiftBoxLoader;
import com.bradaza.appsecurity.core.themes.ThemeLoader;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.core.utils.AuthUI;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;
import com.bradaza.appsecurity.core.view.cover.ICoverView;
import com.bradaza.appsecurity.core.view.cover.ICoverViewFactory;
import com.bradaza.appsecurity.covers.wallpaper.SelectAreaHolder;
import com.bradaza.appsecurity.lock.GoogleFingerprintAuthProvider;
import com.bradaza.appsecurity.net.ClientFactory;
import com.bradaza.appsecurity.net.GiftApiResponse;
import com.bradaza.appsecurity.net.GiftsClient;
import com.bradaza.appsecurity.share.ShareHelper;
import com.bradaza.appsecurity.tracking.GATrackingDelegate;
import com.bradaza.appsecurity.tracking.MixPanelDelegate;
import com.bradaza.appsecurity.view.cover.CallCoverView;
import com.bradaza.appsecurity.view.cover.ErrorCoverView;
import com.bradaza.appsecurity.view.cover.FingerprintCoverView;
import com.bradaza.appsecurity.view.cover.VoiceCoverView;
import com.quantcast.measurement.service.QuantcastClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import io.branch.referral.BranchApp;
import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends BranchApp {
    /**
     * Assigned in the constructor, so getInstance works as soon as the framework creates the
     * Application, even before onCreate starts.
     */
    private static MainApplication instance;
    /**
     * Built early in onCreate; getLoader returns null before that point.
     */
    private static Picasso picasso;

    public MainApplication () {
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Picasso getLoader() {
        return picasso;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdSettings.addTestDevice("1b794e6347d4f9902ed46e636a00f3c8");

        // Exclusions must be added before load so the loaded list already omits them.
        PackageManagerHelper.with(this).addAppsToExclude(Arrays.asList(getResources().getStringArray(R.array.exclude_apps_list)));
        // The home-screen app that currently resolves is excluded as well; when the lookup gives
        // null, nothing is added.
        ResolveInfo lLauncher = PackageManagerHelper.with(this).getSystemLauncher();
        if (lLauncher != null) {
            PackageManagerHelper.with(this).addAppsToExclude(Arrays.asList(lLauncher.activityInfo.packageName));
        }
        // Excludes the platform's own package, whose name is "android".
        PackageManagerHelper.with(this).addAppsToExclude(Arrays.asList("android"));
        PackageManagerHelper.with(this).load();
        final Picasso.Builder lBuilder = new Picasso.Builder(this);
        // Serves app icons for "package:" URIs
        lBuilder.addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Matches URIs such as "package:com.example.app"; load then takes the
                // scheme-specific part, here "com.example.app", as the package name.
                return data.uri != null && "package".equals(data.uri.getScheme());
            }

            @Override
            public Result load(Request data) throws IOException {
                // loadAppIcon draws any other icon (adaptive, vector) into a BitmapDrawable. Any
                // exception, such as a package that is gone, is caught and null is returned.
                Result result = null;
                Drawable lDrawable = null;
                try {
                    lDrawable = PackageManagerHelper.loadAppIcon(MainApplication.this, data.uri.getSchemeSpecificPart());
                    // LoadedFrom.DISK tells Picasso the bitmap came from local storage rather than
                    // from memory or the network.
                    result = new Result(((BitmapDrawable)lDrawable).getBitmap(), Picasso.LoadedFrom.DISK);
                    Log.d("Picasso", "can handle request " + data.uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }
        });
        // Every later getLoader call shares this one instance and its icon handler.
        picasso = lBuilder.build();


        // Each load call sends a new ad request through the GiftsClient from ClientFactory and
        // answers asynchronously through the GiftsLoader callback.
        GiftsLoader.with(this).setGiftBoxLoader(new IGiftBoxLoader() {
            @Override
            public void load(final Callback pCallback) {
                GiftsClient lGiftsClient = ClientFactory.getGiftsClient();
                lGiftsClient.loadAds(new retrofit.Callback<GiftApiResponse>() {
                    @Override
                    public void success(GiftApiResponse giftApiResponse, Response response) {
                        // Keeps server order. An empty ad list still reports onSuccess, with an
                        // empty list.
                        List<GiftItemWrapper> lGiftItemWrappers = new LinkedList<>();
                        List<GiftItem> lItems = giftApiResponse.getAds();
                        for (GiftItem lGiftItem : lItems) {
                            lGiftItemWrappers.add(GiftItem.wrap(lGiftItem));
                        }

                        pCallback.onSuccess(lGiftItemWrappers);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The RetrofitError is dropped, so the callback learns only that the
                        // request failed.
                        pCallback.onFailed();
                    }
                });
            }
        });

        // The creator is assigned before loading, and loadThemes gets its own CompatThemeLoader
        // instance.
        ThemeLoader.THEME_CREATOR = new CompatThemeLoader();
        ThemeLoader.loadThemes(this, new CompatThemeLoader());

        AuthUI.secretQuestionIntent = new Intent(this, ForgotPasswordActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity context, which
        // Android otherwise rejects.
        AuthUI.secretQuestionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthUI.mThemeResID = R.style.AppTheme;
        AuthUI.callLauncherOnBack = false;
        // Fingerprint unlock on the lock screens goes through the support library's manager.
        AuthManager.with(this).setFingerprintAuthProvider(new GoogleFingerprintAuthProvider(this));
        // The white list is keyed by the fully qualified class name that getName returns.
        AppsManager.with(this).whiteListActivity(ForgotPasswordActivity.class.getName());

        AuthUI.setCoverFactory(new ICoverViewFactory() {
            @Override
            public ICoverView create(Context pContext, Cover pCover) {
                ICoverView lICoverView = null;
                // Picks the view by the cover's integer type; a value that matches none of the
                // five branches returns null.
                if (pCover.getCover() == Cover.COVER_FINGERPRINT) {
                    lICoverView = new FingerprintCoverView(pContext);
                } else if (pCover.getCover() == Cover.COVER_ERROR) {
                    lICoverView = new ErrorCoverView(pContext);
                } else if (pCover.getCover() == Cover.COVER_VOICE) {
                    lICoverView = new VoiceCoverView(pContext);
                } else if (pCover.getCover() == Cover.COVER_CALL) {
                    lICoverView = new CallCoverView(pContext);
                } else if (pCover.getCover() == Cover.COVER_WALLPAPER) {
                    lICoverView = new SelectAreaHolder(pContext);
                    // Only the wallpaper holder is handed the Cover itself; the other views get
                    // just the context.
                    lICoverView.setCover(pCover);

                }

                return lICoverView;
            }
        });

        CompatHelper.setCompatHelper(new IMCompatHelper() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public boolean canDrawOverlays(Context pContext) {
                return Settings.canDrawOverlays(pContext);
            }

            @Override
            public boolean hasPermission(String pPermission) {
                // Uses the application as the context; only PERMISSION_GRANTED gives true.
                return ContextCompat.checkSelfPermission(MainApplication.this, pPermission) == PackageManager.PERMISSION_GRANTED;
            }
        });

        // Registers a Google Analytics delegate and a Mixpanel delegate with NewPWTracker.
        NewPWTracker.addDelegate(new GATrackingDelegate(this, "YOUR_GA_TRACKING_ID"));
        NewPWTracker.addDelegate(new MixPanelDelegate(this));
        // The share prompt follows unlock events, and its wait starts on the first start.
        ShareHelper.with(this);
        Fabric.with(this, new Crashlytics());
        QuantcastClient.a(this, "YOUR_QUANTCAST_API_KEY", null, new String[]{"appLaunch"});
        // Sets the font for views that name none, and R.attr.fontPath is the attribute layouts use
        // to pick another. It takes effect only in activities that wrap their base context with
        // CalligraphyContextWrapper, as AddAppActivity does.
        CalligraphyConfig.initDefault(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/GothamPro-Regular.otf")
                        .setFontAttrId(R.attr.fontPath)
                        .build());
    }
}
