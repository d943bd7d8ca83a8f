/*
 * Extends the base lock service. It applies remote config to the gift box loader and the lock ad
 * loader when created, and again each time a RemoteConfig event arrives. It also supplies the
 * suggestion strategy, the lock menu settings for each package and the handlers for menu items.
 * Menu actions dismiss the lock or change the current app, then open the gift box, main, theme or
 * password-recovery screen in a new, cleared task. The event bus registration made in onCreate is
 * removed in onDestroy.
 */
package com.bradaza.appsecurity.lock;

import android.content.Intent;
import android.view.View;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.giftbox.GiftBoxActivity;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.activity.theme.SelectThemeActivity;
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

public class SecretServiceImpl extends BaseSecretService {

    /**
     * Featured packages minus excluded ones, built in onCreate the same way SuggestLockStrategy
     * builds its candidates.
     */
    private List<String> featuredPackages;
    private LockPrefs lockPrefs;

    @Override
    public void onAuthSuccess(String pPackageName) {
        // appUnlock records the app before its rating check, so the check counts this unlock.
        RateHelper.get(this).appUnlock(pPackageName);
        super.onAuthSuccess(pPackageName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getRemoteConfig returns the config cached now; a RemoteConfig posted later on the EventBus
        // is applied by onEvent.
        RemoteConfigLoader.get(this).check();
        RemoteConfig remoteConfig = RemoteConfigLoader.get(this).getRemoteConfig();
        // Gift box loading is on when either the lock-screen or the main-screen gift box is
        // enabled. Ads are enabled only for a positive count, so a count of 0 turns them off.
        GiftsLoader.with(this).setEnabled(remoteConfig.isGiftboxLock() || remoteConfig.isGiftboxMain());
        LockAdsLoader.getInstance(this).setFacebookAdsCount(remoteConfig.getLockAds());
        LockAdsLoader.getInstance(this).setEnabled(remoteConfig.getLockAds() > 0);
        featuredPackages = new LinkedList<String>();
        featuredPackages.addAll(Arrays.asList(getResources().getStringArray(R.array.featured_apps)));
        // removeAll drops every copy of an excluded package, so a package listed in both arrays is
        // never featured.
        featuredPackages.removeAll(Arrays.asList(getResources().getStringArray(R.array.exclude_apps)));
        lockPrefs = LockPrefs.with(this);
        // Checking first registers this instance only once; EventBus throws when the same
        // subscriber registers twice.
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
     * EventBus finds this method by its name and calls it for each posted RemoteConfig, applying
     * the new values to the same loaders that onCreate set.
     */
    public void onEvent(RemoteConfig pRemoteConfig) {
        GiftsLoader.with(this).setEnabled(pRemoteConfig.isGiftboxLock() || pRemoteConfig.isGiftboxMain());
        LockAdsLoader.getInstance(this).setFacebookAdsCount(pRemoteConfig.getLockAds());
        LockAdsLoader.getInstance(this).setEnabled(pRemoteConfig.getLockAds() > 0);
    }

    @Override
    protected ISuggestStrategy getSuggestStrategy() {
        return SuggestLockStrategy.getInstance(this);
    }

    @Override
    protected LockMenuConfig shouldShowLockMenu(String packageName) {
        RemoteConfig remoteConfig = RemoteConfigLoader.get(this).getRemoteConfig();
        LockMenuConfig config =  new LockMenuConfig(!packageName.equals(getPackageName()),
                                SettingsManager.with(this).hasSecretQuestion(),
                                !packageName.equals(getPackageName()));
        config.setGiftBox(!packageName.equals(getPackageName()) && remoteConfig.isGiftboxLock());
        config.setLockTime(remoteConfig.getLockTime());
        return config.hasSomething()?config:null;
    }

    @Override
    protected void setupMenu(String packageName, AuthUI authUI) {
        super.setupMenu(packageName, authUI);
    }

    @Override
    protected View.OnClickListener getGiftBoxClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the lock before opening the gift box, then records this app's own
                // package as the current app.
                dismissLock();
                GiftsLoader.with(SecretServiceImpl.this).handleClick();
                Intent giftBox = new Intent(SecretServiceImpl.this, GiftBoxActivity.class);
                // NEW_TASK is required to start an activity from a service. CLEAR_TASK replaces
                // whatever that task already holds.
                giftBox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SecretServiceImpl.this.startActivity(giftBox);
                setCurrentApp(getPackageName());
            }
        };
    }

    @Override
    protected void setupMenuIcons(ICoverView v) {
        super.setupMenuIcons(v);
        // mGiftBoxMenuItem is inherited and may be null, so its icons are updated only when it
        // exists.
        if(mGiftBoxMenuItem!=null){
            mGiftBoxMenuItem.updateIcons(v);
        }
    }

    @Override
    protected AuthUIMenu.MenuListener getLockMenuListener() {
        return new AuthUIMenu.MenuListener() {
            @Override
            public void onCoverMore() {
                // Clears the current app before opening the main screen, while onForgot first sets
                // it to this package.
                clearCurrentApp();
                Intent mainIntent = new Intent(SecretServiceImpl.this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            }

            @Override
            public void onForgot() {
                setCurrentApp(getPackageName());
                AuthUI.callForgotPassword(SecretServiceImpl.this, null, true);
            }

            @Override
            public void updateMenuIcons(ICoverView v) {
                // Goes through setupMenuIcons, so the gift box icon is refreshed along with the
                // base icons.
                setupMenuIcons(v);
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

}
