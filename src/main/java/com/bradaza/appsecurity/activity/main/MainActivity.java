/*
 * Runs the main screen once the first launch and the setup wizard are done: a drawer menu, a
 * toolbar, a two-page pager of protected apps and photo albums, and an action button. onCreate
 * runs the data migration, then sends a first run to the splash or wizard screen; otherwise it
 * builds the views and may open the settings screen. onResume registers the event bus, the gift
 * listener and the page listener, and onPause removes them; onPostResume reselects the apps list
 * on every resume. Fragment callbacks change protection, lock and cover state through AppsManager
 * and send analytics events, and onActivityResult dispatches on request codes.
 */
package com.bradaza.appsecurity.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.bradaza.appsecurity.MainHelper;
import com.bradaza.appsecurity.Partners;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.AddAppActivity;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.activity.SettingsActivity;
import com.bradaza.appsecurity.activity.SplashScreenActivity;
import com.bradaza.appsecurity.activity.giftbox.GiftBoxActivity;
import com.bradaza.appsecurity.activity.giftbox.GiftBoxMenu;
import com.bradaza.appsecurity.activity.photos.AlbumPhotosActivity;
import com.bradaza.appsecurity.activity.photos.AlbumViewHolder;
import com.bradaza.appsecurity.activity.photos.PhotoPermissionsHelper;
import com.bradaza.appsecurity.activity.photos.SelectAlbumsActivity;
import com.bradaza.appsecurity.activity.settings.AndroidSettingsActivity;
import com.bradaza.appsecurity.activity.theme.SelectThemeActivity;
import com.bradaza.appsecurity.activity.wizard.SimpleWizardActivity;
import com.bradaza.appsecurity.adapters.MenuDrawerAdapter;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.giftbox.GiftsLoader;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.fragments.AboutFragment;
import com.bradaza.appsecurity.fragments.NavigationDrawerFragment;
import com.bradaza.appsecurity.fragments.slides.SlideThreeFragment;
import com.bradaza.appsecurity.lock.ServiceHelper;
import com.bradaza.appsecurity.net.RemoteConfigLoader;
import com.bradaza.appsecurity.rating.RateHelper;
import com.bradaza.appsecurity.storage.PWLiteMigrator;
import com.bradaza.appsecurity.storage.photos.PhotosProtector;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;
import com.bradaza.appsecurity.utils.UpdateChecker;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The apps list, about, drawer and third-slide fragments call back into the listener methods
 * below.
 */
public class MainActivity extends BaseActivity implements AppsProtectedFragment.Listener,
        AboutFragment.Listener, NavigationDrawerFragment.NavigationDrawerCallbacks, SlideThreeFragment.Listener {
    private static final Logger logger = LoggerFactory.getLogger(MainActivity.class);
    /**
     * Request codes 19, 20 (REQUEST_INVITE), 21, 22 (gift box) and 23 must stay distinct, since
     * onActivityResult tells results apart only by these values.
     */
    private static final int REQUEST_SUPPRESS_PASSCODE = 21;
    private static final int REQUEST_ADD_APP = 19;
    private static final int REQUEST_SELECT_ALBUM = 23;
    /**
     * Set only in onCreate's main-UI branch, as are drawerLayout, pagerAdapter, giftsListener and
     * the bound views.
     */
    private NavigationDrawerFragment navigationDrawerFragment;
    private DrawerLayout drawerLayout;
    private boolean permissionGranted;
    /**
     * Created in onCreate but registered only between onResume and onPause, so gift load results
     * rebuild the menu only while this screen is in front.
     */
    private GiftsLoader.Listener giftsListener;
    @Bind(R.id.tab_layout) protected TabLayout mTabLayout;
    @Bind(R.id.view_pager) protected ViewPager mViewPager;
    @Bind(R.id.toolbar) protected Toolbar toolbar;
    private MainAdapter pagerAdapter;

    /**
     * Receives the answer to the storage request that is sent when the photos page is selected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the storage request is handled; a denial leaves permissionGranted unchanged.
            case PhotoPermissionsHelper.PERMISSIONS_REQUEST_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
                break;
            }
        }
    }

    /**
     * Runs on every onCreate, before the first-launch checks, so the migration also happens when
     * the activity goes straight on to the splash or wizard screen.
     */
    @SuppressWarnings("deprecation")
    private void migrateLegacyData() {
        PWLiteMigrator migrator = new PWLiteMigrator(this);
        migrator.migrate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics are set up and the start is tracked before any routing, so runs that end in
        // the splash or wizard screen are counted too.
        Partners.initAnalytics(this);
        Partners.trackAppStart(this);

        migrateLegacyData();

        // Both routing branches end with finish(), and finish() inside onCreate makes the system
        // go straight to onDestroy, skipping onResume, onPostResume and onPause. Those methods can
        // therefore use fields that only the else branch sets.
        if (AppsManager.with(this).isFirstLaunch()) {
            AppsManager.with(this).firstStartComplete();
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
        } else if (AppsManager.with(this).isFirstStart()) {
            startActivity(new Intent(this, SimpleWizardActivity.class));
            finish();
        } else {
            // setContentView must come before ButterKnife.bind, which finds the bound views in
            // this layout, and the pager needs its adapter before setupToolbar builds the tabs
            // from it.
            setContentView(R.layout.activity_main);
            ButterKnife.bind(this);
            pagerAdapter = new MainAdapter(this, getSupportFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
            setupToolbar();

            navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.navigation_drawer);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            navigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
            ServiceHelper.startService(this);

            // Both drawer callbacks mark the menu screen in analytics and call
            // invalidateOptionsMenu, which reruns onPrepareOptionsMenu.
            final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    AnalyticsHelper.leave(AnalyticsKeys.PWScreens.HOME_MENU);
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    AnalyticsHelper.enter(AnalyticsKeys.PWScreens.HOME_MENU);
                    invalidateOptionsMenu();
                }
            };

            // syncState after the drawer is closed makes the toggle's indicator match the closed
            // state.
            drawerLayout.setDrawerListener(mDrawerToggle);
            drawerLayout.closeDrawer(GravityCompat.START);
            mDrawerToggle.syncState();

            // A saved state means the activity is being recreated and the launch intent was
            // already acted on, so the add screen is not opened a second time.
            if (savedInstanceState == null) {
                handleLaunchIntent();
            }

            SettingsManager settingsManager = SettingsManager.with(this);
            // Opened when either check fails. This app's own package is unblocked for the next 10
            // seconds. onActivityResult may later end that at the current time.
            if (!settingsManager.isSecurityAllowed() || !settingsManager.isOverDrawEnabled()) {
                Intent settingsIntent = new Intent(this, AndroidSettingsActivity.class);
                settingsIntent.putExtra("extra_finish_on_done", true);
                startActivityForResult(settingsIntent, REQUEST_SUPPRESS_PASSCODE);
                AppsManager.with(this)
                        .unBlock(getPackageName(), System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10));
            }

            // A refresh is asked for only when the loader has no ads yet; the listener built below
            // is registered later, in onResume.
            if (!GiftsLoader.with(this).hasAds()) {
                GiftsLoader.with(this).refresh();
            }
            giftsListener = new GiftsLoader.Listener() {
                @Override
                public void onLoaded() {
                    // Success and failure both rebuild the menu, so onPrepareOptionsMenu updates
                    // the gift box item either way.
                    MainActivity.this.invalidateOptionsMenu();
                }

                @Override
                public void onError() {
                    MainActivity.this.invalidateOptionsMenu();
                }
            };

        }
    }

    /**
     * Needs ButterKnife.bind and the pager adapter in place. The menu icon is wrapped with
     * DrawableCompat so the blue tint also applies on older platform versions, and
     * setupWithViewPager builds the tabs from the adapter's page titles.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_menu_24px);
        Drawable drawable = DrawableCompat.wrap(upArrow);
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.blue));
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue));
    }

    /**
     * After any title change the home indicator is set back to the plain menu resource, which
     * replaces the tinted drawable from setupToolbar.
     */
    @Override
    public void setActionBarTitle(String title) {
        super.setActionBarTitle(title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_24px);
    }


    /**
     * Only the action add_new_app is acted on. Its extra_package_name is read as a single String,
     * which openAddApp wraps into the array form; a missing extra yields null and opens the plain
     * add screen.
     */
    private void handleLaunchIntent() {
        final Intent intent = getIntent();
        if (intent != null && intent.getAction() != null) {
            if ("add_new_app".equals(intent.getAction())) {
                openAddApp(getIntent().getStringExtra("extra_package_name"));
            }
        }
    }

    /**
     * Each registration here has a matching removal in onPause, so the listeners are attached once
     * per resume. invalidateOptionsMenu refreshes the gift box item, and refreshAlbums reloads the
     * albums page if the adapter has built it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        RemoteConfigLoader.get(this).check();
        AnalyticsHelper.enter(AnalyticsKeys.PWScreens.MAIN);
        // While registered, EventBus delivers update and album-click events to the
        // onEventMainThread methods below, on the main thread.
        EventBus.getDefault().register(this);
        GiftsLoader.with(this).registerListener(giftsListener);
        invalidateOptionsMenu();
        UpdateChecker.getInstance(this).checkForUpdate();
        mViewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter.refreshAlbums();
        RateHelper.get(this).checkShowLock(this);

    }


    /**
     * Runs after each invalidateOptionsMenu; returning true keeps the menu shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem giftBox = menu.findItem(R.id.action_gift_box);
        GiftBoxMenu.updateMenuItem(this, giftBox);

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Apsalar.unregisterApsalarReceiver();
        EventBus.getDefault().unregister(this);
        AnalyticsHelper.leave(AnalyticsKeys.PWScreens.MAIN);
        GiftsLoader.with(this).unregisterListener(giftsListener);
        mViewPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * Runs after every resume, so returning from any other screen shows the apps list again and
     * removes an About fragment if one is shown.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        onNavigationDrawerItemSelected(MenuDrawerAdapter.MENU_ITEMS.APPS_LIST);
    }

    @Override
    public void onNavigationDrawerItemSelected(MenuDrawerAdapter.MENU_ITEMS menuItem) {
        // Only ABOUT sets a fragment. APPS_LIST returns null from showAppsList, and the other
        // items start an action or a screen without touching the content area.
        Fragment fragment = null;
        // A null item does nothing.
        if (menuItem != null) {
            switch (menuItem) {
                case APPS_LIST: {
                    // The tabs and pager are shown again here because ABOUT hides them.
                    mTabLayout.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    fragment = showAppsList();
                    break;
                }
                case INVITE:
                    setActionBarTitle(getString(R.string.invite_friends));
                    AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.MENU,
                            AnalyticsKeys.PWActions.INVITES);
                    inviteFriends();
                    break;
                case THEME:
                    AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.MENU,
                            AnalyticsKeys.PWActions.SELECT_THEME);
                    startActivity(new Intent(this, SelectThemeActivity.class));
                    break;
                case SHARE:
                    AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.MENU,
                            AnalyticsKeys.PWActions.SHARE);
                    MainHelper.create(this).shareApp();
                    break;
                case FEEDBACK:
                    sendFeedback();
                    break;
                case RATE:
                    AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.MENU,
                            AnalyticsKeys.PWActions.RATE);
                    MainHelper.create(this).openPlayStore();
                    break;
                case ABOUT: {
                    setActionBarTitle(getString(R.string.about));

                    AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.MENU,
                            AnalyticsKeys.PWActions.ABOUT);
                    fragment = AboutFragment.newInstance(1);
                    mTabLayout.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    break;
                }
                case UPDATE: {
                    AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.MENU,
                            AnalyticsKeys.PWActions.UPDATE);
                    MainHelper.create(this).openPlayStore();
                    break;
                }
                case LIKE: {
                    AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.MENU,
                            AnalyticsKeys.PWActions.LIKE);
                    MainHelper.create(this).openFacebookPage();
                    break;
                }

            }
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // commitAllowingStateLoss lets this run after the state has been saved, at the
                // cost of losing the change if the activity is then recreated.
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment, "content")
                        .commitAllowingStateLoss();

            }
        }
    }

    private void sendFeedback() {
        AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.MENU,
                AnalyticsKeys.PWActions.FEEDBACK);
        MainHelper.create(this).openFeedback();
    }

    /**
     * Removes the fragment tagged content, which only the ABOUT path adds, so the pager underneath
     * is uncovered. It returns null so the caller adds no fragment of its own.
     */
    private Fragment showAppsList() {
        AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.MENU, AnalyticsKeys.PWActions.APPS);
        Fragment content = getSupportFragmentManager().findFragmentByTag("content");
        if (content != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(content);
            transaction.commit();
        }
        setActionBarTitle(getString(R.string.title_covered_apps_list));
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUPPRESS_PASSCODE) {
            // The package's unblock window is cut to now, and the current app cleared in
            // ServiceHelper, only when this activity was started with extra_from_simple_wizard
            // set.
            if (getIntent().getBooleanExtra("extra_from_simple_wizard", false)) {
                AppsManager.with(this).unBlock(getPackageName(), System.currentTimeMillis());
                ServiceHelper.clearCurrentApp(this);
            }
        }
        // An add-app result refreshes the list only for result code 274; any other result from
        // that screen is ignored.
        if (requestCode == REQUEST_ADD_APP && resultCode == 274) {
            onNavigationDrawerItemSelected(MenuDrawerAdapter.MENU_ITEMS.APPS_LIST);
        } else if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {
                // Only the number of invitation ids is sent, as the parameter number; a null array
                // sends no event.
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                if (ids != null) {
                    AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.INVITE, -1,
                            "number", String.valueOf(ids.length));
                }
            } else {
                // Any result other than OK, a cancel included, logs the returned intent.
                logger.warn("Unable to send invites: " + data);
            }
        } else if (requestCode == REQUEST_SELECT_ALBUM && resultCode == RESULT_OK) {
            // The picked album opens in ALL mode, the default when no mode is sent.
            Intent photosIntent = new Intent(this, AlbumPhotosActivity.class);
            // data is read without a null check, so an OK result from the album picker must carry
            // an intent with the album extra.
            photosIntent.putExtra(AlbumPhotosActivity.EXTRA_ALBUM, data.getStringExtra(SelectAlbumsActivity.EXTRA_ALBUM));
            startActivity(photosIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;
        if (id == R.id.action_settings) {
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                    AnalyticsKeys.PWActions.SETTINGS);
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_gift_box) {
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                    AnalyticsKeys.PWActions.GIFT_BOX);
            GiftBoxMenu.onMenuClick(this, item);
            startActivityForResult(new Intent(this, GiftBoxActivity.class), 22);
        } else if (id == android.R.id.home) {
            // For the home button the drawer fragment's answer decides whether the click counts as
            // handled.
            handled = navigationDrawerFragment.onOptionsItemSelected(item);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAppClick(ResolveInfo pResolveInfo) {

    }

    /**
     * The size check runs after unprotectApp, so it sees what remains: with two protected apps,
     * removing one leaves one and the apps list is reselected; with three, removing one leaves two
     * and nothing more happens.
     */
    @Override
    public void onAppUnprotect(String packageName) {
        AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                AnalyticsKeys.PWActions.UNPROTECT, "app_name", packageName);
        AppsManager.with(this).unprotectApp(packageName);
        if (AppsManager.with(this).getAppsProtected().size() == 1) {
            onNavigationDrawerItemSelected(MenuDrawerAdapter.MENU_ITEMS.APPS_LIST);
        }
    }

    @Override
    public void onToggleLock(ResolveInfo pResolveInfo) {
        AppsManager manager = AppsManager.with(this);
        // setPasscodeEnabled receives the negation of what isPasscodeEnabled returned. Event 26 is
        // sent when the passcode was on, 25 when it was off.
        boolean isPasscodeEnabled = manager.isPasscodeEnabled(pResolveInfo.activityInfo.packageName);
        AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                isPasscodeEnabled ? AnalyticsKeys.PWActions.UNLOCK : AnalyticsKeys.PWActions.LOCK,
                "app_name", pResolveInfo.activityInfo.packageName);
        manager.setPasscodeEnabled(pResolveInfo.activityInfo.packageName, !isPasscodeEnabled);
    }

    @Override
    public void onInfoClick(ResolveInfo pResolveInfo) {
        // The info area opens the same add-app screen as the add-cover icon.
        onAddCoverClick(pResolveInfo);
    }

    /**
     * Nothing happens for a null info or for a package with no cover. The event comes from the
     * state before the flip: an enabled cover sends UNCOVER, is then disabled and is saved back
     * with setCover.
     */
    @Override
    public void onToggleCover(ResolveInfo pResolveInfo) {
        if (pResolveInfo != null) {
            AppsManager manager = AppsManager.with(this);
            Cover cover = manager.getCover(pResolveInfo.activityInfo.packageName);
            if (cover != null) {
                AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                        cover.isEnabled() ? AnalyticsKeys.PWActions.UNCOVER : AnalyticsKeys.PWActions.COVER,
                        "app_name", pResolveInfo.activityInfo.packageName);
                cover.setEnabled(!cover.isEnabled());
                manager.setCover(pResolveInfo.activityInfo.packageName, cover);
            }
        }
    }

    @Override
    public void onAddCoverClick(ResolveInfo pResolveInfo) {
        // pResolveInfo must be non-null here, unlike in onToggleCover. The package goes in a
        // one-element String[] under "extra_package_name", the same shape openAddApp uses.
        Intent appItent = new Intent(this, AddAppActivity.class);
        appItent.setAction("action_add_app");
        appItent.putExtra("extra_package_name", new String[]{pResolveInfo.activityInfo.packageName});
        startActivityForResult(appItent, REQUEST_ADD_APP);
        AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                AnalyticsKeys.PWActions.CHANGE_COVER,
                "app_name", pResolveInfo.activityInfo.packageName);
    }

    /**
     * Called from the apps page's action button and from onProtect; it opens the add screen
     * without a package.
     */
    @Override
    public void onAddClick() {
        AnalyticsHelper.event(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                AnalyticsKeys.PWActions.ADD_APP);
        openAddApp(null);
    }

    /**
     * With a package, the screen gets the one-element array and the action action_add_app; with
     * null it gets neither. In both cases the result comes back under REQUEST_ADD_APP.
     */
    private void openAddApp(String pPackageName) {
        Intent addApp = new Intent(this, AddAppActivity.class);
        if (pPackageName != null) {
            addApp.putExtra("extra_package_name", new String[]{pPackageName});
            addApp.setAction("action_add_app");
        }
        startActivityForResult(addApp, REQUEST_ADD_APP);
    }

    public static final int REQUEST_INVITE = 20;

    @Override
    public void onProtect() {
        onAddClick();
    }

    /**
     * The fragment has already left permissive mode and refreshed its list; nothing else on this
     * screen depends on it.
     */
    @Override
    public void onEnableCoversLocks(boolean enable) {
    }

    /**
     * The page on show picks the action: page 0 adds an app, page 1 opens the album picker. The
     * adapter has only these two pages, so no other position can come up.
     */
    @OnClick(R.id.action_button)
    public void onActionButtonClick() {
        switch (mViewPager.getCurrentItem()) {
            case 0: {
                onAddClick();
                break;
            }
            case 1: {
                openSelectAlbums();
                break;
            }
        }

    }

    /**
     * This click is tracked through NewPWTracker, not AnalyticsHelper. The chosen album comes back
     * in onActivityResult under REQUEST_SELECT_ALBUM.
     */
    private void openSelectAlbums() {
        NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                AnalyticsKeys.PWActions.ADD_PHOTO));

        Intent selectAlbumsIntent = new Intent(this, SelectAlbumsActivity.class);
        startActivityForResult(selectAlbumsIntent, REQUEST_SELECT_ALBUM);
    }

    /**
     * If no activity can handle the invite intent, startActivityForResult throws
     * ActivityNotFoundException and the app is shared instead, so no invite result will come back.
     */
    private void inviteFriends() {
        try {
            Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invite_title))
                    .setMessage(getString(R.string.invite_message))
                    .setGoogleAnalyticsTrackingId("UA-XXXXXXXX-X")
                    .build();
            startActivityForResult(intent, REQUEST_INVITE);
        } catch (ActivityNotFoundException e) {
            MainHelper.create(this).shareApp();
        }
    }

    /**
     * Delivered only while registered, between onResume and onPause. It asks UpdateChecker again
     * instead of reading the event's contents.
     */
    public void onEventMainThread(UpdateChecker.UpdateInfoAvailableEvent pUpdateInfoAvailableEvent) {
        refreshUpdateItem();
    }

    private void refreshUpdateItem() {
        navigationDrawerFragment.updateMenuItemAvailability(MenuDrawerAdapter.MENU_ITEMS.UPDATE, UpdateChecker.getInstance(this).isUpdateAvailable());
    }

    /**
     * An album tapped in the pager opens in PROTECTED mode, while an album chosen through
     * SelectAlbumsActivity is sent without a mode.
     */
    public void onEventMainThread(AlbumViewHolder.AlbumClickEvent pAlbumClickEvent) {
        Intent photosIntent = new Intent(this, AlbumPhotosActivity.class);
        photosIntent.putExtra(AlbumPhotosActivity.EXTRA_ALBUM, pAlbumClickEvent.getAlbum().getName());
        photosIntent.putExtra(AlbumPhotosActivity.EXTRA_MODE, PhotosProtector.MODE.PROTECTED);
        startActivity(photosIntent);
    }

    /**
     * Built with the activity, so it already exists when onResume first adds it; onPause removes
     * it again.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //NOP
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0: {
                    NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                            AnalyticsKeys.PWActions.APPS_TAB));
                    break;
                }
                case 1: {
                    // The request goes out on each switch to the photos page until the permission
                    // is granted, and the answer arrives in onRequestPermissionsResult.
                    if (!PhotoPermissionsHelper.hasPermission(MainActivity.this)) {
                        PhotoPermissionsHelper.requestPermission(MainActivity.this);
                    }

                    NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.MAIN, AnalyticsKeys.PWEvents.CLICK,
                            AnalyticsKeys.PWActions.PHOTOS_TAB));
                    break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //NOP
        }
    };

}
