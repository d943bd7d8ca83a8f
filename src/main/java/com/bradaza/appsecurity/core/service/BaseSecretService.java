/*
 * Runs as a bound, sticky service that polls the foreground activity on its own thread, about
 * every 200 ms. When the app in front changes, it shows a full-screen lock overlay for protected
 * packages; for other packages it offers a protection suggestion and dismisses any lock. onCreate
 * picks the detector by API level, AppChangedDetector filters repeated reports, and the lock
 * strategy from SettingsManager decides what is protected. showLock and dismissLock hold the
 * service monitor and post the view work to the main thread, with authForeground tracking a lock
 * that is up or pending. Subclasses supply the suggest strategy and optional menu hooks, and a
 * successful authentication unblocks the package for a timeout before the overlay is removed.
 */
package com.bradaza.appsecurity.core.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.Logger;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.giftbox.GiftBoxMenuItem;
import com.bradaza.appsecurity.core.giftbox.GiftsLoader;
import com.bradaza.appsecurity.core.lock.AppChangedDetector;
import com.bradaza.appsecurity.core.lock.ILockStrategy;
import com.bradaza.appsecurity.core.lock.ScreenOffBasedLockStrategy;
import com.bradaza.appsecurity.core.lock.SuggestProtectionCase;
import com.bradaza.appsecurity.core.utils.AuthUI;
import com.bradaza.appsecurity.core.utils.AuthUIMenu;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.view.cover.ICoverView;

import java.util.List;

public abstract class BaseSecretService extends Service implements AuthUI.Listener {

    private static final Logger logger = Logger.with(BaseSecretService.class);
    /**
     * When true on a start intent, onStartCommand ends the polling loop and stops the service.
     */
    public static final String EXTRA_STOP = "EXTRA_STOP";
    public static final String ACTION_SET_CURRENT_APP = "com.appsecurity.service.action.set_current_app";
    public static final String ACTION_CLEAR_CURRENT_APP = "com.appsecurity.service.action.clear_current_app";

    public static final String EXTRA_PACKAGE = "extra_package";

    protected GiftBoxMenuItem mGiftBoxMenuItem;
    private AppsManager mManager;
    public static boolean PROTECT_SELF = true;

    public class SecretBinder extends Binder {
        public BaseSecretService getService() {
            return BaseSecretService.this;
        }
    }

    private Handler handler;
    private Handler uiHandler;
    /**
     * Volatile because the main thread writes it in onCreate, onStartCommand and onDestroy, while
     * the polling thread reads it in its loop condition.
     */
    private volatile boolean running;

    private ActivePackageDetector packageDetector;

    private Runnable runnable;

    private AppChangedDetector mAppChangedDetector;

    private SuggestProtectionCase mSuggestProtectionCase;
    /**
     * Set by showLock before the overlay is actually added on the main thread, and cleared when
     * dismissLock's posted removal runs. Volatile because showingLock reads it from the polling
     * thread without the monitor.
     */
    private volatile boolean authForeground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            packageDetector = new ActivePackageDetectorApi21(this);
        } else {
            packageDetector = new ActivePackageDetectorApi15(this);
        }
        ScreenOffBasedLockStrategy.reset(this);
        registerReceiver();
        mAppChangedDetector = new AppChangedDetector(this);
        mSuggestProtectionCase = new SuggestProtectionCase(this);
        logger.debug("Secret service created");
        // Set before the thread starts. The loop ends once onStartCommand receives EXTRA_STOP or
        // onDestroy runs, either of which clears it.
        running = true;
        uiHandler = new Handler(Looper.getMainLooper());
        handler = new Handler();
        mManager = AppsManager.with(this);
        runnable = new Runnable() {
            @Override
            public void run() {
                // A Throwable from one pass is printed and the loop carries on, so a single
                // failing poll does not end monitoring; the sleep inside handle sets the pace.
                while (running) {
                    try {
                        handle();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.setName("SecretService");
        thread.start();
    }

    private AuthUI authView;

    private void registerReceiver() {
        IntentFilter screenOff = new IntentFilter();
        screenOff.addAction(Intent.ACTION_SCREEN_OFF);
        screenOff.addAction(Intent.ACTION_USER_PRESENT);
        // Screen broadcasts are delivered on a dedicated HandlerThread, so onReceive runs off the
        // main thread; the fingerprint work it triggers is posted back to uiHandler.
        HandlerThread handlerThread = new HandlerThread("ScreenOffReceiverThread");
        handlerThread.start();
        registerReceiver(screenReceiver, screenOff, null, new Handler(handlerThread.getLooper()));
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // When locking after screen off is enabled, this resets the remembered app to an
                // empty name. The app in front after unlock is then compared against that empty
                // value rather than against the app seen before.
                if (SettingsManager.with(BaseSecretService.this).isLockAfterScreenOff())
                    mAppChangedDetector.setCurrent("");
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // After the device is unlocked, fingerprint listening is restarted 500 ms later on
                // the main thread. This happens only if a lock view exists and was using
                // fingerprint.
                if (authView != null && authView.isFingerprintActive()) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            authView.showFingerprintNotification(SettingsManager.with(BaseSecretService.this).isFingerprintOn());
                            AuthManager.with(BaseSecretService.this).fingerprintAuth(authView);
                        }
                    }, 500);
                }
            }
        }
    };

    /**
     * Runs one polling pass. Foreground reports are checked only when AuthManager holds a saved
     * challenge. Each report that AppChangedDetector counts as a change either shows the lock for
     * a protected package or goes to the non-protected branch. Settings and strategy are fetched
     * anew on each pass, so changed settings apply from the next pass.
     */
    private void handle() {
        SettingsManager settingsManager = SettingsManager.with(this);
        ILockStrategy lockStrategy = settingsManager.getLockStrategy();
        AuthManager authManager = AuthManager.with(this);

        if (authManager.hasSavedChallenge()) {
            List<PackageUsageStatsInfo> packageUsageStatsInfos = getActivePackages();
            for (PackageUsageStatsInfo info : packageUsageStatsInfos) {
                if (mAppChangedDetector.wasAppChanged(info)) {
                    if (lockStrategy.isProtected(info)) {
                        showLock(info.getPackageName());
                    } else {
                        // The suggestion is skipped while a lock is showing or pending, but
                        // dismissLock runs after it in both cases.
                        if (!showingLock()) {
                            mSuggestProtectionCase.handle(info.getPackageName(), getSuggestStrategy());
                        }
                        dismissLock();
                    }
                }
            }
        }
        // The 200 ms sleep runs on every pass, even without a saved challenge, and bounds how
        // often the detector is queried.
        try {
            Thread.sleep(200L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected abstract ISuggestStrategy getSuggestStrategy();

    protected void setMenuItemVisibility(int id, boolean visibility) {
        // Menu changes apply only while the lock view exists and is shown.
        if (authView == null || !authView.isShown()) return;
        authView.setMenuItemVisibility(id, visibility);
    }

    protected boolean showingLock() {
        return authForeground;
    }

    /**
     * Called from the polling thread. If the last view exists but is no longer shown, the flag is
     * cleared so that a new lock can be built. Otherwise a lock that is already up or pending
     * makes this return early. The flag is set before posting, so later polls do not queue a
     * second overlay.
     */
    private synchronized void showLock(final String packageName) {
        if (authView != null && !authView.isShown()) {
            authForeground = false;
        } else if (authForeground) return;
        authForeground = true;


        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The posted work takes the same monitor as showLock and dismissLock, so a
                // dismissal cannot interleave with building the view.
                synchronized (BaseSecretService.this) {

                    LockHelper.Config config = new LockHelper.Config();
                    config.setContext(BaseSecretService.this);
                    config.setPackageName(packageName);
                    config.setLockLogoVisible(false);
                    config.setListener(BaseSecretService.this);
                    // A null config from shouldShowLockMenu is replaced by an all-false one inside
                    // LockHelper.Config.
                    config.setLockMenuConfig(shouldShowLockMenu(packageName));
                    config.setMenuListener(new AuthUIMenu.MenuListener() {
                        @Override
                        public void onCoverMore() {
                            AuthUIMenu.MenuListener menuListener = getLockMenuListener();
                            if (menuListener != null) {
                                menuListener.onCoverMore();
                                dismissLock();
                            }
                        }

                        @Override
                        public void onForgot() {
                            AuthUIMenu.MenuListener menuListener = getLockMenuListener();
                            if (menuListener != null) {
                                menuListener.onForgot();
                                dismissLock();
                            }
                        }

                        @Override
                        public void onThemes() {
                            AuthUIMenu.MenuListener menuListener = getLockMenuListener();
                            if (menuListener != null) {
                                menuListener.onThemes();
                                dismissLock();
                            }
                        }

                        @Override
                        public void updateMenuIcons(ICoverView coverView) {
                            AuthUIMenu.MenuListener menuListener = getLockMenuListener();
                            if (menuListener != null) {
                                menuListener.updateMenuIcons(coverView);
                            }
                        }
                    });
                    // display returns null when overlays are not allowed on API 23 and later. The
                    // flag set in showLock is then not cleared here.
                    authView = LockHelper.display(config);
                    if (authView != null)
                        authForeground = true;
                    // onLockShown runs even when display returned null.
                    onLockShown();
                    if (shouldShowLockMenu(packageName) != null && authView != null) {
                        BaseSecretService.this.setupMenu(packageName, authView);
                        setupMenuIcons(authView.getCover());
                    }
                }
            }
        });
    }

    protected void onLockShown(){
        GiftsLoader.with(this).load();
        // Fingerprint prompting starts here only when the lock has no cover available.
        if(authView!=null && !authView.isCoverAvailable()) {
            boolean fingerprintEnabled = SettingsManager.with(this).isFingerprintOn();
            authView.showFingerprintNotification(fingerprintEnabled);
            if (fingerprintEnabled) {
                AuthManager.with(this).fingerprintAuth(authView);
                authView.setFingerprintActive(true);
            }
        }
    }

    private void closeLock() {
        AuthUI.goToHome(this);
    }

    protected void setupMenuIcons(ICoverView cover) {
    }

    protected void setupMenu(String packageName, AuthUI authView) {
        GiftsLoader giftBoxLoader = GiftsLoader.with(this);
        View.OnClickListener onClickListener = getGiftBoxClick();

        // A new gift box item is created and added on each lock display that has a menu config;
        // the field keeps the latest one for subclasses.
        mGiftBoxMenuItem = new GiftBoxMenuItem(this, giftBoxLoader, onClickListener);
        authView.addMenuItem(mGiftBoxMenuItem);

    }

    protected View.OnClickListener getGiftBoxClick() {
        return null;
    }


    protected AuthUIMenu.MenuListener getLockMenuListener() {
        return null;
    }

    protected LockMenuConfig shouldShowLockMenu(String packageName) {
        return null;
    }

    /**
     * Callable from any thread. With no lock up or pending, it still destroys a view that is
     * shown. With the flag set but the view present and not shown, it only clears the flag.
     * Otherwise destruction is posted to the main thread, and the flag stays true until that runs.
     */
    public synchronized void dismissLock() {

        if (!authForeground) {
            if (authView != null && authView.isShown()) {
                logger.info("Auth view is not destroyed but not showed either");
                authView.destroy(this);
            }
            return;
        }



        if (authView != null && !authView.isShown()) {
            logger.info("Auth view is not destroyed but not showed either");
            authForeground = false;
            return;
        }
        try {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (BaseSecretService.this) {

                        logger.info("Removing auth view");
                        try {
                            if (authView != null)
                                authView.destroy(BaseSecretService.this);
                        } catch (Exception ignore) {
                        }
                        authForeground = false;
                    }
                }
            });
        } catch (Exception ex) {
            logger.error("Removing authView", ex);
        }
    }

    private List<PackageUsageStatsInfo> getActivePackages() {
        return packageDetector.getActivePackages();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    private final IBinder mBinder = new SecretBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Sends a SecretServiceRestart broadcast, resets the lock strategy and unregisters the
        // screen receiver. Clearing running lets the polling thread leave its loop after the pass
        // it is in.
        sendBroadcast(new Intent("SecretServiceRestart"));
        SettingsManager settingsManager = SettingsManager.with(this);
        settingsManager.resetLockStrategy();
        unregisterReceiver(screenReceiver);
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop request removes runnable from handler, ends the loop and stops this service; the
        // action checks below still run for the same intent.
        if (intent != null && intent.getBooleanExtra(EXTRA_STOP, false)) {
            if (handler != null && runnable != null)
                handler.removeCallbacks(runnable);
            running = false;
            stopService(new Intent(this, getClass()));
        }
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CLEAR_CURRENT_APP.equals(action))
                clearCurrentApp();
            if (ACTION_SET_CURRENT_APP.equals(action)) {
                String packageName = intent.getStringExtra(EXTRA_PACKAGE);
                setCurrentApp(packageName);
            }


        }

        // START_STICKY asks the system to recreate the service after it is killed, and a recreated
        // service may get a null intent, which the checks above allow.
        return START_STICKY;
    }

    @Override
    public void onAuthSuccess(String packageName) {
        logger.info("Auth success, dismissing lock");
        // The package is unblocked for a timeout in AppsManager before the overlay is removed.
        AppsManager.with(this).unblockAppForTimeout(packageName);
        dismissLock();
    }

    @Override
    public void onAuthFailure(String packageName) {
        logger.info("Auth failure, not dismissing lock");
    }

    public void setLastUsedAppId(String packageName) {

    }

    @Override
    public void setLockCurrentApp(String packageName) {
        setCurrentApp(packageName);
    }

    @Override
    public boolean supportsUIBlock() {
        return true;
    }

    protected void setCurrentApp(String packageName) {
        mAppChangedDetector.setCurrent(packageName);
    }

    protected String getCurrentApp() {
        return mAppChangedDetector.getCurrentApp();
    }

    protected void clearCurrentApp() {
        mAppChangedDetector.clear();
    }

    /**
     * Holds flags for which lock menu entries appear, plus a lock time that defaults to 5. The
     * gift box flag is the only one that can be set after construction. hasSomething is true when
     * any flag is set.
     */
    public static class LockMenuConfig {
        private boolean mAddAppLock;
        private boolean mForgot;
        private boolean mThemes;
        private boolean mGiftBox;
        private int mLockTime = 5;

        public LockMenuConfig(boolean addAppLock, boolean forgot, boolean themes) {
            mAddAppLock = addAppLock;
            mForgot = forgot;
            mThemes = themes;
        }

        public boolean isThemes() {
            return mThemes;
        }

        public boolean isForgot() {
            return mForgot;
        }

        public boolean isAddAppLock() {
            return mAddAppLock;
        }

        public boolean isGiftBox() {
            return mGiftBox;
        }

        public void setGiftBox(boolean giftBox) {
            mGiftBox = giftBox;
        }

        public boolean hasSomething() {
            return mAddAppLock || mForgot || mThemes || mGiftBox;
        }


        public void setLockTime(int lockTime) {
            mLockTime = lockTime;
        }

        public int getLockTime() {
            return mLockTime;
        }
    }
}
