/*
 * Builds and drives the lock screen shown over a locked app: a PIN keypad or a pattern pad, chosen
 * from the saved challenge type, with an optional cover view layered on top, a corner menu, and a
 * full-screen block overlay as the topmost layer. PIN entry, pattern entry, fingerprint and cover
 * callbacks all end in authSuccess or authFailed, which notify the Listener. Wrong attempts are
 * counted per package in SharedPreferences together with the time of the last one. Five or more
 * show the block overlay until a minute has passed since the last failure. The constructor builds
 * the whole view at once, so the static fields mThemeResID, supportsBack and coverFactory must be
 * set before an instance is created.
 */
package com.bradaza.appsecurity.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.graphics.Palette;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eftimoff.patternview.BitmapProvider;
import com.eftimoff.patternview.PatternView;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.InputStatus;
import com.bradaza.appsecurity.core.R;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.auth.FingerprintAuthProvider;
import com.bradaza.appsecurity.core.service.BaseSecretService;
import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.core.tracking.PWTrackKeys;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;
import com.bradaza.appsecurity.core.view.PatternPadInput;
import com.bradaza.appsecurity.core.view.PinKeyboardInput;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.core.view.cover.ICoverView;
import com.bradaza.appsecurity.core.view.cover.ICoverViewFactory;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the callback for fingerprint, pattern pad, PIN keyboard and cover events, so every
 * unlock path shares the same success, failure and attempt-counting logic.
 */
public class AuthUI implements FingerprintAuthProvider.Callback, PatternPadInput.Listener, PinKeyboardInput.InputListener, CoverListener {

    /**
     * Preference file that holds the per-app failure counters.
     */
    private static final String PREFS_NAME = "pw_prefs_auth_ui";
    /**
     * Key prefix. The package name is appended, so "pref_unlock_attempts:" + packageName keeps a
     * separate count for each locked app.
     */
    private static final String UNLOCK_ATTEMPTS = "pref_unlock_attempts:";
    /**
     * Key prefix for the time in milliseconds of the last counter update, also per package.
     * blockUI measures the lock-out from this value.
     */
    private static final String UNLOCK_ATTEMPTS_TIME = "pref_unlock_attempts_time:";

    /**
     * Copied into the secret-question intent's extras when the user picks forgot password.
     */
    private Bundle secretQuestionIntentBundle;
    private SharedPreferences mSharedPreferences;
    /**
     * Persisted count of wrong attempts for this package. It is loaded in the constructor, so a
     * lock-out survives a new AuthUI instance. A success or the end of a block resets it to zero.
     */
    private int mUnlockAttemts;
    /**
     * Main-thread handler used only for the timer that lifts the block overlay.
     */
    private Handler mHandler;
    private Context context;
    private Listener listener;
    private String packageName;
    private ViewGroup view;
    /**
     * When false, the forgot option is never offered, however many failures occur.
     */
    private boolean mSupportsForgot;


    public interface onBackButtonListener {
        void onBack();
    }

    public interface Listener {

        void onAuthFailure(String packageName);

        void onAuthSuccess(String packageName);

        void setLockCurrentApp(String packageName);

        boolean supportsUIBlock();

    }

    private PatternPadInput patternView;
    private PinKeyboardInput pinKeyboardInput;
    /**
     * Main-thread handler created in initView. It runs the delayed cover show and the success
     * animation.
     */
    private Handler handler;
    /**
     * In-memory failure count used only to decide when to offer forgot password. Unlike
     * mUnlockAttemts it is not persisted and starts at zero for each instance.
     */
    private int mFailedCount;
    /**
     * From the third failure on, the forgot option appears in the menu, if forgot is supported and
     * a secret question exists.
     */
    private static final int MAX_FAILED_BEFORE_FORGOT = 3;
    /**
     * Shared by all instances. initView calls it whenever the app's cover is enabled, so it must
     * be set beforehand.
     */
    private static ICoverViewFactory coverFactory;
    /**
     * When false, the back key no longer sends the user to the home screen.
     */
    public static boolean callLauncherOnBack = true;

    private View coverView, unlockView;
    private TextView fingerprintNotification;
    /**
     * Tracking name of the cover. fillCoverName reports "No cover" while it is null.
     */
    private String coverName = null;
    private boolean fingerprintActive = false;

    private ImageView icon;

    /**
     * Shared, static intent for the secret-question screen. callForgotPassword replaces its extras
     * and flags on every call.
     */
    public static Intent secretQuestionIntent;
    private String themeName;
    private View mMenuUIView;
    private TextView statusText;

    private BaseSecretService.LockMenuConfig mMenuConfig;
    /**
     * Lock time taken from the menu config, or 5 when no config was given.
     */
    private long mSecondsToShowAd;

    private ViewPager mAdsPager;
    private View mBlockUiView;
    private AuthUIMenu mAuthUIMenu;

    /**
     * Read by the no-argument initView that the constructor calls, so it applies to instances
     * created after it is set.
     */
    public static boolean supportsBack;
    /**
     * 0 means the caller's context is used unchanged. Any other value wraps that context in this
     * theme before views are inflated.
     */
    public static int mThemeResID = 0;

    private View pwLockLogo;
    private int pwLockLogoVisibility;

    /**
     * Empty implementation: permission requests passed to this object are not acted on.
     */
    @Override
    public void requestPermission(String[] pPermissions, int requestCode) {
    }

    /**
     * Order matters here. context, listener and mUnlockAttemts must all be set before initView,
     * because initView inflates with context, and addBlockUIView reads the counter and may call
     * listener.supportsUIBlock().
     */
    public AuthUI(String packageName, Context context, Listener pListener, BaseSecretService.LockMenuConfig pLockMenuConfig) {
        if (mThemeResID == 0) {
            this.context = context;
        } else {
            this.context = new ContextThemeWrapper(context, mThemeResID);
        }
        mMenuConfig = pLockMenuConfig;
        // With no menu config, the lock time defaults to 5.
        mSecondsToShowAd = mMenuConfig == null ? 5 : mMenuConfig.getLockTime();
        listener = pListener;
        mHandler = new Handler(Looper.getMainLooper());
        this.packageName = packageName;
        // Preferences come from the context passed in, not the theme wrapper. Both resolve to the
        // same app-private file.
        mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A package with no saved count starts at 0.
        mUnlockAttemts = mSharedPreferences.getInt(UNLOCK_ATTEMPTS + packageName, 0);
        initView();
    }

    public void setSecretQuestionIntentBundle(Bundle pSecretQuestionIntentBundle) {
        secretQuestionIntentBundle = pSecretQuestionIntentBundle;
    }

    /**
     * Also pushes the config into an existing menu. With no menu, only the field is updated.
     */
    public void setShowMenu(BaseSecretService.LockMenuConfig pShowMenu) {
        mMenuConfig = pShowMenu;
        if (mAuthUIMenu != null) {
            mAuthUIMenu.setAvailable(mMenuConfig);
        }
    }

    public void setMenuItemVisibility(int id, boolean visibility) {
        if (mAuthUIMenu != null) {
            mAuthUIMenu.setMenuItemVisibility(id, visibility);
        }
    }

    public static void setCoverFactory(ICoverViewFactory pCoverFactory) {
        coverFactory = pCoverFactory;
    }

    /**
     * True from cover creation until onCoverUnlockSuccess clears coverView.
     */
    public boolean isCoverAvailable() {
        return coverView != null;
    }

    public boolean isFingerprintActive() {
        return fingerprintActive;
    }

    public void setFingerprintActive(boolean fingerprintActive) {
        this.fingerprintActive = fingerprintActive;
    }

    private boolean hasMenu() {
        return mMenuConfig != null;
    }

    /**
     * view is always assigned during construction, so this can be called on any instance.
     */
    public boolean isShown() {
        return view.isShown();
    }

    /**
     * Returns null when there is no cover or once the cover has been passed.
     */
    public ICoverView getCover() {
        return (ICoverView) coverView;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start the home screen from a context that is not an
     * Activity. Any exception from startActivity is caught and ignored.
     */
    public static void goToHome(Context pContext) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(i);
        } catch (Exception e) {
        }
    }

    public void setMenuListener(AuthUIMenu.MenuListener pMenuListener) {
        if (mAuthUIMenu != null) {
            mAuthUIMenu.setMenuListener(pMenuListener);
        }
    }

    /**
     * Shorthand that keeps forgot-password support on.
     */
    public void initView(Cover pCover, boolean pSupportsBack, onBackButtonListener pBackButtonListener) {
        initView(pCover, pSupportsBack, true, pBackButtonListener);
    }

    /**
     * Stacks the layers into a new FrameLayout in drawing order: the unlock view (only when
     * locked), the cover above it, and the block overlay last so it covers both. The new root only
     * becomes this.view near the end.
     */
    public void initView(Cover pCover, boolean pSupportsBack, boolean pSupportsForgot, final onBackButtonListener pBackButtonListener) {
        mSupportsForgot = pSupportsForgot;
        handler = new Handler(Looper.getMainLooper());
        if (pCover != null) coverName = pCover.getTrackingName();
        FrameLayout view = new FrameLayout(context);
        boolean isPassword = false;
        // The host app's own package always counts as locked, even without a passcode entry.
        boolean isLocked = AppsManager.with(context).isPasscodeEnabled(packageName) || packageName.equals(context.getPackageName());

        if (isLocked) {
            // Only "CHALLENGE_PIN" selects the keypad. Any other value, including null, falls
            // through to the pattern pad.
            String type = getSavedChallengeType();
            Drawable imageDrawable = PackageManagerHelper.loadAppIcon(context, packageName);
            Boolean hapticFeedbackEnabled = SettingsManager.with(context).isHapticFeedbackEnabled();
            if ("CHALLENGE_PIN".equals(type)) {
                // Local flag, used only for the lock_type field in tracking events.
                isPassword = true;
                unlockView = View.inflate(context, R.layout.view_pin_app_locked, null);
                fingerprintNotification = (TextView) unlockView.findViewById(R.id.fingerprint_image);
                pinKeyboardInput = ((PinKeyboardInput) unlockView.findViewById(R.id.pin_input));
                pinKeyboardInput.enableHapticFeedback(hapticFeedbackEnabled);
                setupAdsViewPager();
                // icon and fingerprintNotification are looked up before applyTheme, because
                // applyTheme sets the icon image and styles the fingerprint label.
                icon = (ImageView) unlockView.findViewById(R.id.icon);

                applyTheme(unlockView, pinKeyboardInput, patternView, imageDrawable);
                // The inputs' own forgot button is turned off. Forgot is offered through the menu
                // from authFailed instead.
                pinKeyboardInput.setSupportForgotPassword(false);
                pinKeyboardInput.setListener(this);
            } else {
                unlockView = View.inflate(context, R.layout.view_pattern_app_locked, null);
                patternView = ((PatternPadInput) unlockView.findViewById(R.id.pattern_view_input));
                patternView.setSupportsHelp(false);
                patternView.enableHapticFeedback(hapticFeedbackEnabled);
                patternView.setIcon(imageDrawable);
                patternView.setOnPatternDetectedListener(onPatternDetectedListener);
                patternView.setSupportForgotPassword(false);
                patternView.setListener(this);
                // The accent color is derived from the app icon, with blue as the fallback.
                patternView.setColorAccentFromDrawable(imageDrawable, getContext().getResources().getColor(R.color.blue));

                // In the pattern layout the icon is looked up inside the pattern pad, not the
                // outer unlock view.
                icon = (ImageView) patternView.findViewById(R.id.icon);
                fingerprintNotification = (TextView) unlockView.findViewById(R.id.fingerprint_image);

                setupAdsViewPager();

                applyTheme(unlockView, null, patternView, imageDrawable);

            }

            // Needed so the unlock view can take focus and receive the back key through its key
            // listener.
            unlockView.setFocusableInTouchMode(true);
            unlockView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View pView, int pKeyCode, KeyEvent pKeyEvent) {
                    boolean consumed = true;
                    // Back is handled only on key-up. Every other key event, including back
                    // key-down, returns false and is passed on.
                    if (pKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && pKeyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (pBackButtonListener == null) {
                            // The constructor path passes no back listener, so back goes to
                            // cancelAuth, which respects the block overlay and callLauncherOnBack.
                            cancelAuth();
                        } else {
                            pBackButtonListener.onBack();
                        }


                    } else {
                        consumed = false;
                    }
                    return consumed;
                }
            });

            LinearLayout.LayoutParams unlockParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.addView(unlockView, unlockParams);
            if (patternView != null) {
                // The dot animation starts 300 ms after the pad is attached.
                patternView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        patternView.startAnimateDots();
                    }
                }, 300);
            }
            // The status line used to show the wrong-fingerprint message in
            // onFingerprintAuthFailed.
            statusText = (TextView) unlockView.findViewById(R.id.status_text);

        }
        if (pCover != null && pCover.isEnabled()) {
            //if cover creation failed, then use locked UI as replacement
            coverView = (View) coverFactory.create(context, pCover);
            // The factory may return null. The lock screen then shows without a cover, and the
            // menu is attached with a null cover.
            if (coverView != null) {
                NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.SHOW, PWTrackKeys.NOT_USED, "cover_type", coverName, "lock_type", isPassword ? "passcode" : "pattern", "app_name", packageName));
                ((ICoverView) coverView).setListener(this);
                ((CoverController) coverView).setAppId(packageName);
                // Shown after 500 ms. The null check matters because onCoverUnlockSuccess may
                // clear coverView before the delay runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (coverView != null) {
                            ((ICoverView) coverView).show();
                        }
                    }
                }, 500);
                FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The menu goes inside the unlock view. When the app is not locked, unlockView is
                // null, so no menu is created and every menu-forwarding method does nothing.
                addMenuUIView((ViewGroup) unlockView, (ICoverView) coverView);
                // Added after the unlock view so the cover draws above it.
                view.addView(coverView, coverParams);
                if (isLocked) {
                    // The unlock view stays hidden until the cover reports success.
                    unlockView.setVisibility(View.GONE);
                }
                coverView.setVisibility(View.VISIBLE);
            } else {
                addMenuUIView((ViewGroup) unlockView, (ICoverView) coverView);
            }
        } else {
            addMenuUIView((ViewGroup) unlockView, (ICoverView) coverView);
        }
        // themeName is filled by applyTheme. It stays null when nothing is locked or no theme is
        // active.
        NewPWTracker.track(Event.create(PWTrackKeys.Screens.LOCK, PWTrackKeys.Events.SHOW, PWTrackKeys.NOT_USED, "cover_type", coverName, "app_name", packageName, "lock_type", isPassword ? "passcode" : "pattern", "theme", themeName));

        // Assigned before addBlockUIView, which adds the overlay to this.view.
        this.view = view;

        // Searched across the whole tree, so the logo can come from the unlock layout or the
        // cover.
        pwLockLogo = view.findViewById(R.id.pw_lock_logo);

        // Runs last, so the block overlay sits on top. It also checks the persisted counter, so
        // reopening the lock during a lock-out shows the block at once.
        addBlockUIView();
    }

    private void setupAdsViewPager() {
        mAdsPager = ((ViewPager) unlockView.findViewById(R.id.ads_pager));
        // The ads holder starts hidden. The PIN ads spacing in applyTheme only runs while it is
        // visible.
        unlockView.findViewById(R.id.ads_holder).setVisibility(View.GONE);
    }

    public void setLockLogoVisible(boolean pLogoVisible) {
        // Only recorded here. The logo itself is toggled through alpha below.
        pwLockLogoVisibility = pLogoVisible ? View.VISIBLE : View.GONE;
        if (pwLockLogo != null) {
            // The logo is kept VISIBLE and faded with alpha 0, so it still takes its place in the
            // layout.
            pwLockLogo.setVisibility(View.VISIBLE);
            pwLockLogo.setAlpha(pLogoVisible ? 1.0f : 0.0f);
        }
    }

    private void addMenuUIView(ViewGroup pView, ICoverView pCoverView) {
        if (pView != null) {
            mMenuUIView = LayoutInflater.from(context).inflate(R.layout.cover_ui_menu, null);
            FrameLayout.LayoutParams lLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the top-right corner of the unlock view.
            lLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            pView.addView(mMenuUIView, lLayoutParams);
            // Created only when there is an unlock view. Every method that forwards to mAuthUIMenu
            // checks it for null first.
            mAuthUIMenu = new AuthUIMenu(mMenuUIView, context, pCoverView);
        }
    }

    private void addBlockUIView() {
        mBlockUiView = LayoutInflater.from(context).inflate(R.layout.block_ui_view, null);
        // Starts hidden. Only blockUI shows it.
        mBlockUiView.setVisibility(View.GONE);
        view.addView(mBlockUiView);
        validateUnlockAttempts();
    }

    public void addMenuItem(IAuthMenu pAuthMenu) {
        if (mAuthUIMenu != null) {
            mAuthUIMenu.addMenuItem(pAuthMenu);
        }
    }


    /**
     * The root is removed from the WindowManager only if attached. Fingerprint listening is
     * cancelled either way.
     */
    public void destroy(Context context) {
        fingerprintActive = false;
        if (ViewCompat.isAttachedToWindow(view)) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(view);
        }
        AuthManager.with(context).cancelFingerprintAuth();
    }

    public void showFingerprintNotification(boolean show) {
        // A lock screen without an unlock view or without a fingerprint label ignores the call.
        if (unlockView == null || fingerprintNotification == null) return;
        if (show) {
            fingerprintNotification.setVisibility(View.VISIBLE);
        } else {
            fingerprintNotification.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the already-inflated unlock view from the current theme. With no theme, nothing
     * changes. pPinKeyboardInput and pPatternView select the PIN or pattern part, and the caller
     * passes null for the one not in use.
     */
    private void applyTheme(View pUnlockView, PinKeyboardInput pPinKeyboardInput, PatternPadInput pPatternView, Drawable imageDrawable) {
        final PWTheme lPWTheme = SettingsManager.with(context).getCurrentTheme();
        if (lPWTheme != null) {

            if (fingerprintNotification != null) {
                Drawable fingerprintIcon = ContextCompat.getDrawable(context, R.drawable.ic_fingerprint_24dp);
                // dark_blue is the default tint. The theme may override it, and the same color
                // tints both the icon and the label text.
                int tintColor = ContextCompat.getColor(context, R.color.dark_blue);
                if (lPWTheme.isOverrideFingerprintIconTintColor()) {
                    tintColor = lPWTheme.getFingerprintIconTintColor();
                }
                DrawableCompat.setTint(fingerprintIcon, tintColor);

                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(fingerprintNotification, fingerprintIcon, null, null, null);
                fingerprintNotification.setTextColor(tintColor);
            }
            themeName = lPWTheme.getName();
            // A theme can supply its own logo for a package. Otherwise the app's own icon is
            // shown.
            if (lPWTheme.hasOwnAppLogo(packageName)) {
                icon.setImageDrawable(lPWTheme.getAppLogo());
            } else {
                icon.setImageDrawable(imageDrawable);
            }

            ImageView bg = (ImageView) pUnlockView.findViewById(R.id.auth_bg);
            bg.setImageDrawable(lPWTheme.getAuthBg());
            View ovrflow = pUnlockView.findViewById(R.id.icon_overflow);
            ovrflow.setBackgroundDrawable(lPWTheme.getIconOverflow());
            // The icon is scaled so its longer side equals the theme size, keeping its aspect
            // ratio. For example, a 192x144 icon with size 96 gives diff 2.0, so width 96 and
            // height 72.
            if (lPWTheme.changeIconSize()) {
                int size = lPWTheme.getIconSize();
                View icon = pUnlockView.findViewById(R.id.icon);
                int imageSize = Math.max(imageDrawable.getIntrinsicHeight(), imageDrawable.getIntrinsicWidth());
                float diff = ((float) imageSize / (float) size);
                int width = Math.round(imageDrawable.getIntrinsicWidth() / diff);
                int height = Math.round((imageDrawable.getIntrinsicHeight()) / diff);
                FrameLayout.LayoutParams lLayoutParams = new FrameLayout.LayoutParams(width, height);
                lLayoutParams.gravity = Gravity.CENTER;
                icon.setLayoutParams(lLayoutParams);
            }


            int numbersColor = lPWTheme.getNumbersColor();
            int statusColor = lPWTheme.getTextStatusColor();
            Drawable statusBackground = lPWTheme.getStatusBackground();

            if (pPinKeyboardInput != null) {
                int pinPadWidth = lPWTheme.getPinPadWidth();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pinPadWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                pPinKeyboardInput.setLayoutParams(params);
                pPinKeyboardInput.setNumbersColor(numbersColor);
                if (lPWTheme.overrideStatusColor()) {
                    pPinKeyboardInput.setTextStatusColor(statusColor);
                }
                // The keypad's current pin color is the fallback passed to each theme color
                // getter.
                int defaultColor = pPinKeyboardInput.getPinsNormalColor();


                pPinKeyboardInput.setPinsNormalColor(lPWTheme.getPinsColor(defaultColor));
                pPinKeyboardInput.setPinsSelectedColor(lPWTheme.getPinsColorSelected(defaultColor));
                pPinKeyboardInput.setAlphaColor(lPWTheme.getAccentColor(defaultColor));

                if (lPWTheme.isTintableBackspace()) {
                    pPinKeyboardInput.setTintableBackspace(true);
                    pPinKeyboardInput.setBackspaceTintColor(lPWTheme.getBackspaceTintColor(defaultColor));
                }

                // Runs after the individual colors above so the theme accent overrides pins, alpha
                // and backspace together.
                if (lPWTheme.hasOwnAccentColor()) {
                    int accentColor = lPWTheme.getAccentColor(defaultColor);
                    pPinKeyboardInput.setPinsNormalColor(accentColor);
                    pPinKeyboardInput.setPinsSelectedColor(accentColor);
                    pPinKeyboardInput.setAlphaColor(accentColor);
                    pPinKeyboardInput.setOwnAccentColor(true);
                    pPinKeyboardInput.setBackspaceTintColor(accentColor);
                }
                pPinKeyboardInput.setErrorColor(lPWTheme.getErrorColor());
                if (statusBackground != null) {
                    pPinKeyboardInput.setStatusBackground(statusBackground);
                }

                pPinKeyboardInput.applyAccentColor();
            }
            if (pPatternView != null) {
                pPatternView.setTextStatusColor(statusColor);
                if (statusBackground != null) {
                    pPatternView.setStatusBackground(statusBackground);
                }
            }
            FrameLayout appIconHolder = (FrameLayout) pUnlockView.findViewById(R.id.app_icon_holder);
            FrameLayout appIconBG = (FrameLayout) pUnlockView.findViewById(R.id.app_icon_background);


            appIconBG.setBackgroundDrawable(lPWTheme.getIconUnderflow());
            View circlesHolder = pUnlockView.findViewById(R.id.dots_holder);
            Drawable lDotsBackground = lPWTheme.getDotsBackground();
            // The dots holder may be absent (the pattern layout), so its background and width are
            // set only when it exists.
            if (circlesHolder != null) {
                circlesHolder.setBackgroundDrawable(lDotsBackground);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) circlesHolder.getLayoutParams();
                params.width = lPWTheme.getPinPinsWidth();
                circlesHolder.setLayoutParams(params);
            }

            RippleBackground rippleBackground = (RippleBackground) pUnlockView.findViewById(R.id.ripple);
            if (lPWTheme.isSupportAppIconRipple() && rippleBackground != null) {
                rippleBackground.startRippleAnimation();
            }


            if (pPinKeyboardInput != null) {
                List<Drawable> lPinDrawables = lPWTheme.getPinDrawables();
                int pinSize = lPWTheme.getPinSize();
                // Top padding of the icon holder is a percentage of screen height minus the
                // theme's bottom icon padding.
                appIconHolder.setPadding(appIconHolder.getPaddingLeft(), lPWTheme.calcPercentOnScreenHeight(lPWTheme.getPinIconPaddingTop()) - lPWTheme.getIconPaddingBottom(), appIconHolder.getPaddingRight(), appIconHolder.getPaddingBottom());
                pPinKeyboardInput.setPadding(pPinKeyboardInput.getPaddingLeft(), lPWTheme.getPinPaddingTop(), pPinKeyboardInput.getPaddingRight(), pPinKeyboardInput.getPaddingBottom());


                int statusPadding = lPWTheme.getPinStatusPaddingTop();
                int pins = lPWTheme.getPinPinsPaddingTop();
                int pad = lPWTheme.getPinsPadPaddingTop();
                int forgot = lPWTheme.getPinsForgotPaddingTop();
                // Theme values are percentages, converted here to pixels of screen height.
                int pinsPadding = lPWTheme.calcPercentOnScreenHeight(pins);
                int padPadding = lPWTheme.calcPercentOnScreenHeight(pad);
                View adsPager = unlockView.findViewById(R.id.ads_holder);
                // Only while the ads holder is visible are the pins pushed below it.
                if (adsPager != null && adsPager.getVisibility() == View.VISIBLE) {
                    int ads = lPWTheme.getPinAdsPaddingTop();
                    int adsPadding = lPWTheme.calcPercentOnScreenHeight(ads);
                    int adsHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.ads_viewpager_height);
                    adsPager.setPadding(adsPager.getPaddingLeft(), adsPadding, adsPager.getPaddingRight(), adsPager.getPaddingBottom());
                    // For example, pinsPadding 200, adsHeight 150 and adsPadding 100 give 250 >
                    // 200, so the pins move down by 50 plus pins_padding_when_ads. The pad is then
                    // placed under the moved pins.
                    if (pinsPadding < adsHeight + adsPadding) {
                        int div = (adsHeight + adsPadding) - pinsPadding + getContext().getResources().getDimensionPixelOffset(R.dimen.pins_padding_when_ads);
                        pinsPadding += div;
                        padPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.pins_height) + pinsPadding + getContext().getResources().getDimensionPixelOffset(R.dimen.pads_padding_when_ads);
                        if (circlesHolder != null && lDotsBackground != null) {
                            padPadding += lDotsBackground.getIntrinsicHeight();
                        }
                        // The tallest pin drawable adds to both paddings, so pins of any size stay
                        // clear of the ads.
                        if (lPinDrawables != null && lPinDrawables.size() > 0) {
                            int maxHeight = 0;
                            for (Drawable pinDrawable : lPinDrawables) {
                                maxHeight = Math.max(pinDrawable.getIntrinsicHeight(), maxHeight);
                            }
                            padPadding += maxHeight;
                            pinsPadding += maxHeight;
                        }
                    }
                }
                pPinKeyboardInput.updatePadding(lPWTheme.calcPercentOnScreenHeight(statusPadding), pinsPadding, padPadding, lPWTheme.calcPercentOnScreenHeight(forgot));
                Drawable lNumberBG = lPWTheme.getNumberBG();
                if (lNumberBG != null) {
                    // Eleven backgrounds, the one already fetched plus ten more from getNumberBG,
                    // one for each keypad key.
                    List<Drawable> lDrawables = new LinkedList<>();
                    lDrawables.add(lNumberBG);
                    for (int i = 0; i < 10; i++) {
                        lDrawables.add(lPWTheme.getNumberBG());
                    }
                    Typeface lNumbersTypeFace = lPWTheme.getNumbersTypeface(context);
                    Typeface alphaTypeface = lPWTheme.getAlphaTypeface(context);
                    pPinKeyboardInput.updateNumbers(lDrawables, lPWTheme.getNumbersBackIcon(), lPWTheme.isDisplayAlpha(), lPWTheme.getNumbersColor(), lNumbersTypeFace, alphaTypeface, false);
                }
                // Per-key backgrounds indexed 0 to 10. This runs after the shared-background
                // branch, so when both apply, this one wins.
                if (lPWTheme.isOwnNumbers()) {
                    List<Drawable> lDrawables = new LinkedList<>();
                    for (int i = 0; i < 11; i++) {
                        lDrawables.add(lPWTheme.getNumberBG(i));
                    }
                    Typeface lNumbersTypeFace = lPWTheme.getNumbersTypeface(context);
                    Typeface alphaTypeface = lPWTheme.getAlphaTypeface(context);
                    pPinKeyboardInput.updateNumbers(lDrawables, lPWTheme.getNumbersBackIcon(), lPWTheme.isDisplayAlpha(), lPWTheme.getNumbersColor(), lNumbersTypeFace, alphaTypeface, true);
                }

                int numbersPadding = lPWTheme.getNumbersPadding();
                pPinKeyboardInput.updateNumbersPadding(numbersPadding);
                pPinKeyboardInput.updatePinDrawables(lPinDrawables, pinSize);
                pPinKeyboardInput.setPinsPadding(lPWTheme.getPinsPadding());
                // Called again because the number and pin updates above follow the first
                // applyAccentColor.
                pPinKeyboardInput.applyAccentColor();

            }
            if (pPatternView != null) {
                List<Drawable> lDrawables = lPWTheme.getOverrideDots();
                boolean overrideLine = lPWTheme.isOverrideConnector();
                boolean connectorBack = lPWTheme.isConnectorBack();
                int connectorColor = lPWTheme.getConnectorColor();
                float connectorSize = lPWTheme.getConnectorSize();
                Drawable connectorDrawable = lPWTheme.getConnectorDrawable();

                // At least two theme dot drawables are needed to replace the dots.
                if (lDrawables != null && lDrawables.size() >= 2) {
                    pPatternView.overrideDots(lDrawables, overrideLine, connectorBack, connectorColor, connectorSize);
                } else if (!lPWTheme.hasOwnDots()) {
                    // dots are built from the app icon's palette color
                    Palette palette = Palette.from(((BitmapDrawable) imageDrawable).getBitmap()).generate();
                    // Without theme dots, the dot and connector color is the app icon's vibrant
                    // palette color, or blue when the palette has none.
                    int defaultColor = ContextCompat.getColor(context, R.color.blue);
                    connectorColor = palette.getVibrantColor(defaultColor);
                    int dotBackgroundTint = lPWTheme.getDotBackgroundTint();
                    Drawable background;
                    // -1 means the theme sets no tint for the dot background.
                    if (dotBackgroundTint != -1) {
                        background = tint(ContextCompat.getDrawable(context, R.drawable.pattern_dot_background), dotBackgroundTint);
                    } else {
                        background = ContextCompat.getDrawable(context, R.drawable.pattern_dot_background);
                    }
                    List<Drawable> dotDrawables = new ArrayList<Drawable>();
                    // Three dot states built on the same background: default and active tinted
                    // with the icon color, and error left untinted.
                    dotDrawables.add(merge(background, tint(ContextCompat.getDrawable(context, R.drawable.pattern_default), connectorColor)));
                    dotDrawables.add(merge(background, tint(ContextCompat.getDrawable(context, R.drawable.pattern_circle_active), connectorColor)));
                    dotDrawables.add(merge(background, ContextCompat.getDrawable(context, R.drawable.pattern_circle_error)));
                    connectorSize = context.getResources().getDimensionPixelSize(R.dimen.path_size);
                    pPatternView.overrideDots(dotDrawables, true, connectorBack, connectorColor, connectorSize);
                }
                pPatternView.setDrawLineBehind(connectorBack);
                Drawable overlay = lPWTheme.getPatternActiveOverlay();
                if (overlay != null) {
                    pPatternView.setActiveOverlay(overlay);
                }
                pPatternView.setConnectorDrawable(connectorDrawable, overrideLine, connectorBack);
                // Theme images for each of the nine dots, numbered 1 to 9. updateBitmaps is called
                // after all of them are set.
                if (lPWTheme.hasOwnDots()) {
                    BitmapProvider.AnimationType animationType = lPWTheme.getAnimationType();
                    pPatternView.ownDots(overrideLine, connectorBack, connectorColor, connectorSize,animationType);
                    for (int i = 1; i < 10; i++) {
                        pPatternView.setDotFor(lPWTheme.activeDot(i), lPWTheme.notActiveDot(i), i);
                    }
                    pPatternView.updateBitmaps();
                }

                int minusPadding = 0;
                // Without spacing, the pad's top percentage is reduced by 10. For example, 30
                // becomes calcPercentOnScreenHeight(20).
                if (!lPWTheme.supportsSpacing()) {
                    pPatternView.setHorizontalSpacing(0);
                    pPatternView.setVerticalSpacing(0);
                    minusPadding = 10;
                } else if (lPWTheme.ownSpacing()) {
                    pPatternView.setHorizontalSpacing(lPWTheme.getHorizontalSpacing());
                    pPatternView.setVerticalSpacing(lPWTheme.getVerticalSpacing());
                }
                int icon = lPWTheme.getPatternIconPaddingTop();
                int statusPadding = lPWTheme.getPatternStatusPaddingTop();
                int pad = lPWTheme.getPatternPadPaddingTop();
                pPatternView.updatePaddings(lPWTheme.calcPercentOnScreenHeight(statusPadding), lPWTheme.calcPercentOnScreenHeight(icon), lPWTheme.calcPercentOnScreenHeight(pad - minusPadding));

                View adsPager = unlockView.findViewById(R.id.ads_holder);
                // For the pattern layout, the ads padding is set whenever the holder exists, even
                // while it is hidden.
                if (adsPager != null) {
                    int ads = lPWTheme.getPatternAdsPaddingTop();
                    int adsPadding = lPWTheme.calcPercentOnScreenHeight(ads);
                    adsPager.setPadding(adsPager.getPaddingLeft(), adsPadding, adsPager.getPaddingRight(), adsPager.getPaddingBottom());
                }
            }


        }
    }

    /**
     * mutate gives the wrapped drawable its own state, so tinting it does not change other users
     * of the same resource.
     */
    private Drawable tint(Drawable src, int tintColor) {
        Drawable drawable = DrawableCompat.wrap(src);
        DrawableCompat.setTint(drawable.mutate(), tintColor);
        return drawable;
    }

    /**
     * Draws every drawable centered on a bitmap as large as the widest and tallest of them. For
     * example, a 48x48 background with a 32x32 icon gives a 48x48 bitmap, and the icon's bounds
     * run from 8 to 40. Integer halving means a 33-pixel side is drawn 32 wide.
     */
    private Drawable merge(Drawable... items) {
        int dstWidth = 0, dstHeight = 0;
        for (Drawable item : items) {
            dstWidth = Math.max(item.getIntrinsicWidth(), dstWidth);
            dstHeight = Math.max(item.getIntrinsicHeight(), dstHeight);
        }
        Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        for (Drawable item : items) {
            int left = dstWidth / 2 - item.getIntrinsicWidth() / 2;
            int top = dstHeight / 2 - item.getIntrinsicHeight() / 2;
            int right = dstWidth / 2 + item.getIntrinsicWidth() / 2;
            int bottom = dstHeight / 2 + item.getIntrinsicHeight() / 2;
            item.setBounds(left, top, right, bottom);
            item.draw(canvas);
        }
        return new BitmapDrawable(context.getResources(), dst);
    }


    /**
     * Read fresh on every call, so a change to the saved type affects later tracking through
     * isPassword.
     */
    private String getSavedChallengeType() {
        return AuthManager.with(context).getSavedChallengeType();
    }

    /**
     * Both the static intent and the stored secret question are required.
     */
    private boolean hasSecretQuestion() {
        return secretQuestionIntent != null && SettingsManager.with(context).hasSecretQuestion();
    }

    /**
     * Uses the app's saved cover and the static supportsBack. A null back listener sends back
     * presses to cancelAuth.
     */
    private void initView() {
        Cover cover = AppsManager.with(context).getCover(packageName);
        initView(cover, supportsBack, null);
    }

    /**
     * Shows the forgot option from the third failure on, re-registering its click each time. The
     * listener is always told of the failure. The pattern pad shows the wrong status here, while
     * the PIN error is set in onPinEntered.
     */
    private void authFailed() {
        mFailedCount++;
        if (mFailedCount >= MAX_FAILED_BEFORE_FORGOT && mSupportsForgot && hasSecretQuestion()) {
            mAuthUIMenu.showForgot();
            mAuthUIMenu.setForgotClick(new View.OnClickListener() {

                @Override
                public void onClick(View pView) {
                    onForgotPassword();
                }
            });
        }
        listener.onAuthFailure(packageName);
        if (patternView != null) {
            patternView.setStatus(InputStatus.STATUS_WRONG_PIN);
        }
    }

    /**
     * Resets both counters and persists the zero, stops fingerprint listening, then after 165 ms
     * fades the unlock view. The listener hears of the success when the fade ends. With no unlock
     * view (cover only), it is told directly after the delay. The animation listener is attached
     * before the delayed runnable can start the animation.
     */
    private void authSuccess(final String pPackageName) {
        fingerprintActive = false;
        AuthManager.with(context).cancelFingerprintAuth();
        mFailedCount = 0;
        mUnlockAttemts = 0;
        updateUnlockAttemts();
        final Animation disappearing = AnimationUtils.loadAnimation(context, R.anim.auth_disappearing);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unlockView != null) {
                    unlockView.startAnimation(disappearing);
                } else {
                    listener.onAuthSuccess(pPackageName);
                }
            }
        }, 165);
        disappearing.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAuthSuccess(pPackageName);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Checks the drawn pattern as a pattern challenge. An empty string is checked when no pad
     * exists.
     */
    private PatternView.OnPatternDetectedListener onPatternDetectedListener = new PatternView.OnPatternDetectedListener() {
        @Override
        public void onPatternDetected() {
            String pattern = "";
            if (patternView != null) {
                pattern = patternView.getPatternString();
            }
            Challenge challenge = Challenge.newPatternChallenge(pattern);
            boolean accessAllowed = AuthManager.with(context).checkChallenge(challenge);
            if (!accessAllowed) {
                NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.PASSWORD, PWTrackKeys.Actions.FAIL, "app_name", packageName, "cover_type", fillCoverName(), "lock_type", isPassword() ? "passcode" : "pattern"));
            } else {
                NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.PASSWORD, PWTrackKeys.Actions.SUCCESS, "app_name", packageName, "cover_type", fillCoverName(), "lock_type", isPassword() ? "passcode" : "pattern"));
            }
            // Failures count toward the block only when a listener is set.
            if (listener != null) {
                if (accessAllowed) {
                    authSuccess(packageName);
                } else {
                    authFailed();
                    unlockAttempt();
                }
            }

        }
    };


    /**
     * Checks the entered PIN through AuthManager. A wrong PIN shows an error on the keypad, is
     * tracked and counts as a failed attempt. A correct one goes to authSuccess.
     */
    @Override
    public void onPinEntered(String pin) {
        Challenge challenge = Challenge.newPinChallenge(pin);
        boolean accessAllowed = AuthManager.with(context).checkChallenge(challenge);
        if (!accessAllowed) {
            //show failed feedback
            NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.PASSWORD, PWTrackKeys.Actions.FAIL, "cover_type", fillCoverName(), "app_name", packageName, "lock_type", isPassword() ? "passcode" : "pattern"));
            pinKeyboardInput.setError(true);
        } else {
            NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.PASSWORD, PWTrackKeys.Actions.SUCCESS, "cover_type", fillCoverName(), "lock_type", isPassword() ? "passcode" : "pattern", "app_name", packageName));
        }

        if (listener != null) {
            if (accessAllowed) {
                authSuccess(packageName);
            } else {
                authFailed();
                unlockAttempt();
            }
        }
    }

    /**
     * Ends in the same success path as a correct PIN or pattern.
     */
    @Override
    public void onFingerprintAuthSucceeded() {
        if (listener != null) {
            authSuccess(packageName);
        }
        NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.FINGERPRINT, PWTrackKeys.Actions.SUCCESS, "app_name", packageName, "cover_type", fillCoverName(), "lock_type", "fingerprint"));

    }

    /**
     * Hides the lock logo through setLockLogoVisible and marks fingerprint listening as stopped.
     */
    @Override
    public void onFingerprintAuthCancelled() {
        fingerprintActive = false;
        setLockLogoVisible(false);
        NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.FINGERPRINT, PWTrackKeys.Actions.CANCEL, "app_name", packageName, "cover_type", fillCoverName(), "lock_type", "fingerprint"));
    }

    /**
     * A rejected fingerprint counts toward the block exactly like a wrong PIN or pattern.
     */
    @Override
    public void onFingerprintAuthFailed() {
        if (listener != null) {
            authFailed();
            unlockAttempt();
        }
        if (statusText != null) {
            statusText.setText(R.string.wrong_fingerprint);
        }
        NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.FINGERPRINT, PWTrackKeys.Actions.FAIL, "app_name", packageName, "cover_type", fillCoverName(), "lock_type", "fingerprint"));
    }

    @Override
    public void onFingerprintAuthHelp(CharSequence text) {
        if (fingerprintNotification != null) {
            fingerprintNotification.setText(text);
        }
    }


    /**
     * The counter must be saved before the check, because blockUI reads the timestamp written by
     * updateUnlockAttemts.
     */
    private void unlockAttempt() {
        mUnlockAttemts++;
        updateUnlockAttemts();
        validateUnlockAttempts();
    }

    private void updateUnlockAttemts() {
        // commit writes synchronously, so the timestamp is stored before blockUI reads it.
        mSharedPreferences.edit().putInt(UNLOCK_ATTEMPTS + packageName, mUnlockAttemts).putLong(UNLOCK_ATTEMPTS_TIME + packageName, System.currentTimeMillis()).commit();
    }

    private void validateUnlockAttempts() {
        // Five stored failures trigger a block.
        if (mUnlockAttemts >= 5) {
            blockUI();
        }
    }

    /**
     * Blocks only when the listener supports it. Remaining time is one minute minus the time since
     * the last failure. For example, a failure 20 s ago blocks for 40000 ms, and 60 s or more
     * shows no block. A missing timestamp defaults to now, giving the full minute, and Math.abs
     * keeps a backwards clock change from producing a negative elapsed time.
     */
    private void blockUI() {
        if (listener.supportsUIBlock()) {
            long time = mSharedPreferences.getLong(UNLOCK_ATTEMPTS_TIME + packageName, System.currentTimeMillis());
            long dif = Math.abs(System.currentTimeMillis() - time);
            long blockDif = TimeUnit.MINUTES.toMillis(1) - dif;
            if (blockDif > 0) {
                mBlockUiView.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the block ends, the count restarts at zero and both inputs are
                        // cleared to a neutral status.
                        mUnlockAttemts = 0;
                        updateUnlockAttemts();
                        mBlockUiView.setVisibility(View.GONE);
                        if (patternView != null) {
                            patternView.setStatus(InputStatus.STATUS_NONE);
                        }
                        if (pinKeyboardInput != null) {
                            pinKeyboardInput.setStatus(InputStatus.STATUS_NONE);
                            pinKeyboardInput.clear();
                        }
                    }
                }, blockDif);
            }
        }
    }


    /**
     * Opens the secret-question screen as a fresh task. The listener is then asked to lock the
     * host app and is told of a success for the host's package name, so this lock screen is
     * dismissed.
     */
    @Override
    public void onForgotPassword() {
        callForgotPassword(getContext(), secretQuestionIntentBundle, true);
        if (listener != null) {
            listener.setLockCurrentApp(context.getPackageName());
            authSuccess(getContext().getPackageName());
        }
    }

    /**
     * Does nothing when no secret-question intent is set. Old extras are removed first so values
     * from an earlier call cannot carry over. setFlags replaces all flags: NEW_TASK and
     * CLEAR_TASK, or none.
     */
    public static void callForgotPassword(Context pContext, Bundle pBundle, boolean newTask) {
        if (secretQuestionIntent != null) {
            Bundle extras = secretQuestionIntent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    secretQuestionIntent.removeExtra(key);
                }
            }
            if (pBundle != null) {
                secretQuestionIntent.putExtras(pBundle);
            }
            secretQuestionIntent.setFlags(newTask ? (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK) : 0);
            pContext.startActivity(secretQuestionIntent);
        }
    }

    private String fillCoverName() {
        return coverName == null ? "No cover" : coverName;
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Later inflation, settings and preference lookups use the replacement context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * If the app has a passcode, the cover is removed and the unlock view shown, with fingerprint
     * listening started when the setting is on. Otherwise the cover was the only barrier and
     * success follows at once. Here only isPasscodeEnabled is checked.
     */
    @Override
    public void onCoverUnlockSuccess() {
        NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.UNLOCK, PWTrackKeys.Actions.SUCCESS, "app_name", packageName, "cover_type", fillCoverName(), "lock_type", isPassword() ? "passcode" : "pattern"));
        boolean isLocked = AppsManager.with(context).isPasscodeEnabled(packageName);
        if (isLocked) {
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
                view.removeView(coverView);
            }
            if (unlockView != null) {
                unlockView.setVisibility(View.VISIBLE);
            }
            boolean isFingerprintOn = SettingsManager.with(context).isFingerprintOn();
            showFingerprintNotification(isFingerprintOn);
            if (isFingerprintOn) {
                AuthManager.with(context).fingerprintAuth(this);
                fingerprintActive = true;
            }
        } else {
            authSuccess(packageName);
        }
        // Clearing coverView makes isCoverAvailable false and stops the delayed show in initView
        // from running.
        coverView = null;
        updateMenu();
    }

    /**
     * After the cover is passed, this hands the menu a null cover.
     */
    private void updateMenu() {
        if (mAuthUIMenu != null) {
            mAuthUIMenu.updateMenuIcons((ICoverView) coverView);
        }
    }

    @Override
    public void onCoverUnlockFailure() {
        NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.UNLOCK, PWTrackKeys.Actions.FAIL, "app_name", packageName, "cover_type", fillCoverName(), "lock_type", isPassword() ? "passcode" : "pattern"));
    }

    private boolean isPassword() {
        return "CHALLENGE_PIN".equals(getSavedChallengeType());
    }

    @Override
    public void onCoverClose() {
        closeAuth();
    }

    private void cancelAuth() {
        // Back is ignored while the block overlay is showing, if the listener supports blocking.
        // Otherwise it goes home only when callLauncherOnBack is set.
        if (!listener.supportsUIBlock() || mBlockUiView.getVisibility() != View.VISIBLE) {
            if (callLauncherOnBack) {
                closeAuth();
            }
        }
    }

    /**
     * Closing only sends the user to the home screen. Removing the view is left to destroy.
     */
    private void closeAuth() {
        goToHome(context);
    }
}
