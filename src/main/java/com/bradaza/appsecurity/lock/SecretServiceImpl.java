package com.bradaza.appsecurity.lock;

import android.content.Intent;
import android.view.View;

import com.facebook.ads.Ad;
import com.bradaza.appsecurity.MainHelper;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.giftbox.GiftBoxActivity;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.activity.theme.SelectThemeActivity;
import com.bradaza.appsecurity.core.giftbox.GiftItemWrapper;
import com.bradaza.appsecurity.core.giftbox.GiftsLoader;
import com.bradaza.appsecurity.core.lock.LockAdsLoader;
import com.bradaza.appsecurity.core.service.BaseSecretService;
import com.bradaza.appsecurity.core.service.ISuggestStrategy;
import com.bradaza.appsecurity.core.utils.AuthUI;
import com.bradaza.appsecurity.core.utils.AuthUIMenu;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.view.cover.ICoverView;
import com.bradaza.appsecurity.net.RemoteConfig;
import com.bradaza.appsecurity.net.RemoteConfigLoader;
import com.bradaza.appsecurity.rating.RateHelper;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Lock service that adds the rating prompt after unlock, gift box and lock ads driven by remote
 * config, and the lock suggestion strategy.
 */
public class SecretServiceImpl extends BaseSecretService {

    private List<String> featuredPackages;
    private LockPrefs lockPrefs;

    @Override
    public void onAuthSuccess(String pPackageName) {
        // The app is recorded before maybeShowLockRateDialog, so the rating check counts this
        // unlock.
        RateHelper.getInstance(this).recordLockedApp(pPackageName);
        RateHelper.getInstance(this).maybeShowLockRateDialog(this);
        super.onAuthSuccess(pPackageName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getConfig returns the config cached now; a RemoteConfig posted later on the EventBus is
        // applied by onEvent.
        RemoteConfigLoader.getInstance(this).refreshIfStale();
        RemoteConfig remoteConfig = RemoteConfigLoader.getInstance(this).getConfig();
        GiftsLoader.getInstance(this).applyConfig(remoteConfig.getGiftsConfig());
        LockAdsLoader.getInstance(this).applyConfig(remoteConfig.getLockAdsConfig());
        // Featured apps minus excluded ones, built the same way as the candidates in
        // SuggestLockStrategy.
        featuredPackages = new LinkedList<String>();
        featuredPackages.addAll(Arrays.asList(getResources().getStringArray(R.array.featured_apps)));
        featuredPackages.removeAll(Arrays.asList(getResources().getStringArray(R.array.exclude_apps)));
        lockPrefs = LockPrefs.getInstance(this);
        // Guarded because EventBus throws when a subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this for every RemoteConfig posted, keeping gifts and lock ads in step with
     * the latest config.
     */
    public void onEvent(RemoteConfig pRemoteConfig) {
        GiftsLoader.getInstance(this).applyConfig(pRemoteConfig.getGiftsConfig());
        LockAdsLoader.getInstance(this).applyConfig(pRemoteConfig.getLockAdsConfig());
    }

    @Override
    protected ISuggestStrategy createSuggestStrategy() {
        return SuggestLockStrategy.getInstance(this);
    }

    @Override
    protected LockMenuConfig getLockMenuConfig(String packageNameTmp) {
        RemoteConfig remoteConfig = RemoteConfigLoader.getInstance(this).getConfig();
        // The first and third flags are false when the locked app is this app itself.
        LockMenuConfig config =  new LockMenuConfig(!packageNameTmp.equals(getPackageName()),
                                SettingsManager.getInstance(this).hasSecurityQuestion(),
                                !packageNameTmp.equals(getPackageName()));
        config.setShareFacebook( MainHelper.create(this).isFacebookInstalled());
        // The gift box appears only for other apps, and only while remote config enables it.
        config.setGiftBox(!packageNameTmp.equals(getPackageName()) && remoteConfig.isGiftBoxEnabled());
        config.setLockTime(remoteConfig.getLockTime());
        // Null when the config enables no option at all.
        return config.hasAnyOption()?config:null;
    }

    @Override
    protected void addGiftBoxItem(String packageNameTmp, AuthUI authUI) {
        super.addGiftBoxItem(packageNameTmp, authUI);
    }

    @Override
    protected View.OnClickListener getGiftBoxClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock view is removed before the activity starts; afterwards the current app
                // is set to this package.
                removeAuthView();
                GiftsLoader.getInstance(SecretServiceImpl.this).resetNewThemesCount();
                Intent theme = new Intent(SecretServiceImpl.this, GiftBoxActivity.class);
                // NEW_TASK is needed to start an activity from a service; CLEAR_TASK replaces any
                // existing task of that activity.
                theme.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SecretServiceImpl.this.startActivity(theme);
                setCurrentApp(getPackageName());
            }
        };
    }

    @Override
    public void onGiftItems(List<GiftItemWrapper> giftItems, String packageName) {
    }

    @Override
    public void onGiftItem(GiftItemWrapper giftItem) {

    }

    @Override
    public boolean isGiftItemsEnabled() {
        // Gift items are turned off, which is why onGiftItems and onGiftItem do nothing.
        return false;
    }

    @Override
    public void showLockFor(String packageName) {
        setCurrentApp(packageName);
    }

    @Override
    protected void onCoverView(ICoverView v) {
        super.onCoverView(v);
        if(giftBoxMenuItem!=null){
            giftBoxMenuItem.setCoverView(v);
        }
    }

    @Override
    protected AuthUIMenu.MenuListener getMenuListener() {
        return new AuthUIMenu.MenuListener() {
            @Override
            public void onCoverMore() {
                // The current app is cleared before the main screen opens.
                clearCurrentApp();
                Intent mainIntent = new Intent(SecretServiceImpl.this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            }

            @Override
            public void onForgotPassword() {
                setCurrentApp(getPackageName());
                AuthUI.show(SecretServiceImpl.this, null, true);
            }

            @Override
            public void onCoverChanged(ICoverView v) {
                onCoverView(v);
            }

            @Override
            public void onShareFb() {
                MainHelper.create(SecretServiceImpl.this).shareToFacebook();
            }

            @Override
            public void onThemes() {
                clearCurrentApp();
                Intent theme = new Intent(SecretServiceImpl.this, SelectThemeActivity.class);
                theme.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(theme);
            }
        };
    }

    @Override
    public void onAdLoaded(Ad ad) {
        super.onAdLoaded(ad);
    }

    @Override
    public boolean isAppLockEnabled() {
        return true;
    }

}
