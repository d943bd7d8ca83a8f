/*
 * Reads lock-screen (PIN and pattern) look-and-feel values from another package's resources by
 * joining a theme prefix to fixed keys and resolving the result with Resources.getIdentifier. Some
 * values are indirect: a string resource holds the name of a drawable or color, which is resolved
 * in a second lookup (getRes, then getDrawableRes or getColorRes). Most missing values come back
 * as null, 0, -1, false, true or a caller-supplied default so the UI can fall back, and several
 * integer and dimension getters pass through withDefault. Drawables fetched through the shared
 * getDrawable path get their animations started. An instance needs the theme package's Resources,
 * package name and prefix, and can be reduced to a Bundle holding the package name and prefix.
 */
package com.bradaza.appsecurity.core.themes;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.eftimoff.patternview.BitmapProvider;
import com.bradaza.appsecurity.core.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Stateless beyond its constructor arguments, so every getter re-queries the theme Resources on
 * each call.
 */
public class PWTheme {

    /**
     * Each key is appended to mThemePrefix before lookup, so with prefix "p_" this key becomes the
     * resource name "p_theme_name".
     */
    public static final String theme_name = "theme_name";
    public static final String NUMBERS_PADDING = "numbers_padding";
    public static final String PIN_PAD_WIDTH = "pin_pad_width";
    public static final String PIN_PINS_WIDTH = "pin_pins_width";

    public static final String PINS_PADDING = "pins_padding";
    public static final String theme_description = "theme_description";
    public static final String THEME_SELECTION_ICON = "theme_selection_icon";
    public static final String THEME_PREVIEW = "theme_preview";
    public static final String PW_AUTH_BG = "auth_bg";

    /**
     * The only key here kept private; callers reach it through getIconUnderflow and
     * getIconPreviewUnderflow.
     */
    private static final String APP_ICON_UNDERFLOW = "app_icon_underflow";
    public static final String APP_ICON_OVERFLOW = "app_icon_overflow";

    public static final String AUTH_DOTS_BG = "auth_dots_bg";
    public static final String STATUS_BACKGROUND = "status_background";
    public static final String CONNECTOR_DRAWABLE = "connector_drawable";

    public static final String AUTH_NUMBERS_COLOR = "auth_numbers_color";
    public static final String AUTH_ERROR_COLOR = "auth_error_color";
    public static final String BACKSPACE_TINT = "backspace_tint";
    public static final String BACKSPACE_TINT_COLOR = "backspace_tint_color";
    public static final String NUMBERS = "numbers";
    public static final String NUMBER_BG = "number_bg";
    public static final String HAS_OWN_ACCENT_COLOR = "has_own_accent_color";
    public static final String ALPHA_COLOR = "alpha_color";
    public static final String DOTS = "dots";
    public static final String DIFFERENT_DOTS = "different_dots";
    /**
     * Ends with an underscore because getMenuIcon appends the menu name, e.g. "settings" gives
     * "menu_icon_settings" after the prefix.
     */
    private static final String MENU_ICON = "menu_icon_";
    public static final String SUPPORT_APP_ICON_RIPPLE = "support_app_icon_ripple";
    public static final String PINS_COLOR_NORMAL = "pins_color_normal";
    public static final String PINS_COLOR_SELECTED = "pins_color_selected";
    /**
     * Resource type name passed to getIdentifier for string lookups.
     */
    public static final String STRING = "string";
    public static final String OVERRIDE_NUMBERS = "override_numbers";
    public static final String MENU_ICON_TINT_COLOR = "menu_icon_tint_color";
    public static final String OVERRIDE_MENU_ICONS = "override_menu_icons";
    public static final String OVERRIDE_FINGERPRINT_ICON_TINT_COLOR = "override_fingerprint_icon_tint_color";


    /**
     * Prepended to every key; together with mPackageName it selects one theme inside a package
     * that may hold several.
     */
    protected final String mThemePrefix;
    protected final Context mContext;
    /**
     * Resources of the theme package, which may differ from mContext's own resources used for the
     * fallbacks read from R.
     */
    protected final Resources mResources;
    protected final String mPackageName;
    /**
     * Bound to the main looper so delayed animation starts run on the UI thread.
     */
    protected Handler mUIHandler;
    public static final String APP_LOGO = "app_logo";
    public static final String OWN_APP_LOGO = "own_app_logo";

    public PWTheme(Context pContext, Resources pResources, String pPackageName, String pThemePrefix) {
        // Keeps the application context so the theme does not hold on to a caller's activity.
        mContext = pContext.getApplicationContext();
        this.mThemePrefix = pThemePrefix;
        mUIHandler = new Handler(Looper.getMainLooper());
        this.mResources = pResources;
        this.mPackageName = pPackageName;

        // Result discarded; the call makes construction fail with Resources.NotFoundException when
        // the prefixed theme_name string is absent, since getIdentifier then returns 0.
        getName();
    }

    /**
     * Plain factory; same preconditions as the constructor.
     */
    public static PWTheme create(Context pContext, Resources pResources, String pPackageName, String pThemePrefix) {
        return new PWTheme(pContext, pResources, pPackageName, pThemePrefix);
    }



    public String getName() {
        return mResources.getString(mResources.getIdentifier(mThemePrefix + theme_name, STRING, mPackageName));
    }

    public Drawable getAuthBg() {
        // No null check: if the indirect lookup yields 0, getDrawable(0) throws instead of
        // returning null, unlike getIconOverflow.
        Drawable authBG = mResources.getDrawable(getDrawableRes(mThemePrefix + PW_AUTH_BG));
        handleDrawableAnimation(authBG);
        return authBG;
    }

    /**
     * A LayerDrawable is not an AnimationDrawable, so at most one branch applies, and a null
     * drawable matches neither and is ignored. Animated layers start 500 ms later through
     * mUIHandler, while a top-level AnimationDrawable starts at once on the calling thread.
     */
    private void handleDrawableAnimation(Drawable pAuthBG) {
        if (pAuthBG instanceof LayerDrawable) {
            LayerDrawable layerAuth = (LayerDrawable) pAuthBG;
            for (int i = 0; i < layerAuth.getNumberOfLayers(); i++) {
                Drawable drawable = layerAuth.getDrawable(i);
                if (drawable instanceof AnimationDrawable) {
                    final AnimationDrawable lAnimationDrawable = (AnimationDrawable) drawable;
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lAnimationDrawable.start();
                        }
                    },500);
                }
            }
        }
        if (pAuthBG instanceof AnimationDrawable) {
            final AnimationDrawable lAnimationDrawable = (AnimationDrawable) pAuthBG;
            lAnimationDrawable.start();
        }
    }

    /**
     * Two-step lookup: with prefix "p_", key "p_auth_bg" names a string whose value, say
     * "bg_stars", is then resolved as a drawable. An absent or empty string gives 0.
     */
    private int getDrawableRes(String pKey) {
        String res = getRes(pKey);
        return !TextUtils.isEmpty(res) ? mResources.getIdentifier(res, "drawable", mPackageName) : 0;
    }

    /**
     * Returns "" rather than null for a missing key, so callers can test it with
     * TextUtils.isEmpty.
     */
    private String getRes(String pKey) {
        int id = mResources.getIdentifier(pKey, STRING, mPackageName);
        return id != 0 ? mResources.getString(id) : "";
    }

    /**
     * Returns null when the theme declares no overflow icon, so callers must check.
     */
    public Drawable getIconOverflow() {
        int res = getDrawableRes(mThemePrefix + APP_ICON_OVERFLOW);
        Drawable drawable = null;
        if (res != 0) {
            drawable = mResources.getDrawable(res);
            handleDrawableAnimation(drawable);
        }
        return drawable;
    }

    public int getNumbersColor() {
        int resId = getColorRes(mThemePrefix + AUTH_NUMBERS_COLOR);
        // -1 signals an unresolved color to the caller.
        return resId != 0 ? mResources.getColor(resId) : -1;
    }

    public boolean isTintableBackspace() {
       // Absent boolean reads as false through getBool.
       return getBool(BACKSPACE_TINT);
    }

    public int getBackspaceTintColor(int defaultColor) {
        int resId = getColorRes(mThemePrefix + BACKSPACE_TINT_COLOR);
        return resId != 0 ? mResources.getColor(resId) : defaultColor;
    }

    public int getErrorColor() {
        int resId = getColorRes(mThemePrefix + AUTH_ERROR_COLOR);
        // Fallback comes from this app's own R.color.red via mContext, not from the theme package.
        return resId != 0 ? mResources.getColor(resId) : mContext.getResources().getColor(R.color.red);
    }

    private int getColorRes(String pKey) {
        String res = getRes(pKey);
        return !TextUtils.isEmpty(res) ? mResources.getIdentifier(res, "color", mPackageName) : 0;
    }

    /**
     * Only package name and prefix are stored; a receiver rebuilds the theme with create,
     * supplying Resources for that package.
     */
    public Bundle toBundle() {
        Bundle lBundle = new Bundle();
        lBundle.putString("package_name", this.mPackageName);
        lBundle.putString("prefix", this.mThemePrefix);
        return lBundle;
    }

    public String getDescription() {
        return mResources.getString(mResources.getIdentifier(mThemePrefix + theme_description, STRING, mPackageName));
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public String getPrefix() {
        return this.mThemePrefix;
    }

    public Drawable getSelectImage() {
        // Like getAuthBg, throws when the selection icon is not declared.
        return mResources.getDrawable(getDrawableRes(mThemePrefix + THEME_SELECTION_ICON));
    }

    public Drawable getIconUnderflow() {
        int res = getDrawableRes(mThemePrefix + APP_ICON_UNDERFLOW);
        Drawable drawable = null;
        if (res != 0) {
            drawable = mResources.getDrawable(res);
            handleDrawableAnimation(drawable);
        }
        return drawable;
    }

    public Drawable getDotsBackground() {
        return getDrawable(AUTH_DOTS_BG);
    }

    public Drawable getStatusBackground() {
        return getDrawable(STATUS_BACKGROUND);
    }

    /**
     * Shared nullable path for optional drawables: prefix, indirect name lookup, load, then
     * animation start.
     */
    private Drawable getDrawable(String pName) {
        int res = getDrawableRes(mThemePrefix + pName);
        Drawable drawable = null;
        if (res != 0) {
            drawable = mResources.getDrawable(res);
            handleDrawableAnimation(drawable);
        }
        return drawable;
    }

    /**
     * Unlike the drawable and color getters, booleans are looked up directly by the prefixed name,
     * not through a string indirection.
     */
    public boolean isSupportAppIconRipple() {
        int id = mResources.getIdentifier(mThemePrefix + SUPPORT_APP_ICON_RIPPLE, "bool", mPackageName);
        return id != 0 ? mResources.getBoolean(id) : false;
    }

    public boolean isOverrideNumbers() {
        int id = mResources.getIdentifier(mThemePrefix + OVERRIDE_NUMBERS, "bool", mPackageName);
        return id != 0 ? mResources.getBoolean(id) : false;
    }

    /**
     * The string-array holds drawable names, kept in array order. Returns null when the array is
     * missing; an element naming no drawable makes getDrawable(0) throw.
     */
    public List<Drawable> getOverrideNumbers() {
        int res = mResources.getIdentifier(mThemePrefix + NUMBERS, "array", mPackageName);
        List<Drawable> list = null;
        if (res != 0) {
            list = new LinkedList<>();
            String[] lArray = mResources.getStringArray(res);
            for (String drawableName : lArray) {
                list.add(mResources.getDrawable(mResources.getIdentifier(drawableName, "drawable", mPackageName)));
            }
        }
        return list;
    }


    /**
     * Same name-array resolution as getOverrideNumbers, under the prefixed "dots" key.
     */
    public List<Drawable> getOverrideDots() {
        int res = mResources.getIdentifier(mThemePrefix + DOTS, "array", mPackageName);
        List<Drawable> list = null;
        if (res != 0) {
            list = new LinkedList<>();
            String[] lArray = mResources.getStringArray(res);
            for (String drawableName : lArray) {
                list.add(mResources.getDrawable(mResources.getIdentifier(drawableName, "drawable", mPackageName)));
            }
        }
        return list;
    }

    public Drawable getNumberBG() {
        return getDrawable(NUMBER_BG);
    }

    /**
     * Defaults to true when absent, unlike getBool, which defaults to false.
     */
    public boolean isDisplayAlpha() {
        int id = mResources.getIdentifier(mThemePrefix + "number_display_alpha", "bool", mPackageName);
        return id != 0 ? mResources.getBoolean(id) : true;
    }

    public Drawable getNumbersBackIcon() {
        return getDrawable("number_back_bg");
    }

    public boolean isOverrideConnector() {
        int id = mResources.getIdentifier(mThemePrefix + "dots_overrider_connector", "bool", mPackageName);
        return id != 0 ? mResources.getBoolean(id) : true;
    }

    /**
     * Also defaults to true when the theme omits it.
     */
    public boolean isConnectorBack() {
        int id = mResources.getIdentifier(mThemePrefix + "connector_back", "bool", mPackageName);
        return id != 0 ? mResources.getBoolean(id) : true;
    }

    /**
     * Indirect like getColorRes; -1 when the string is empty or names no color.
     */
    public int getConnectorColor() {
        String res = getRes(mThemePrefix + "dots_connector_color");
        if (!TextUtils.isEmpty(res)) {
            int resId = mResources.getIdentifier(res, "color", mPackageName);
            if (resId != 0) {
                return mResources.getColor(resId);
            }
        }
        return -1;
    }

    public int getPinsColor(int defaultColor) {
        return getColor(PINS_COLOR_NORMAL, defaultColor);
    }

    public int getPinsColorSelected(int defaultColor) {
        return getColor(PINS_COLOR_SELECTED, defaultColor);
    }

    /**
     * Direct color lookup by the prefixed name, with no string indirection.
     */
    public int getDotBackgroundTint() {
        int resId = mResources.getIdentifier(mThemePrefix + "dot_background_tint", "color", mPackageName);
        return resId != 0 ? mResources.getColor(resId) : -1;
    }

    public float getConnectorSize() {
        int resId = mResources.getIdentifier(mThemePrefix + "dots_connector_size", "dimen", mPackageName);
        // getDimension returns unrounded pixels for the current density; 0 when absent.
        return resId != 0 ? mResources.getDimension(resId) : 0.0f;
    }

    public int getTextStatusColor() {
        return getColor("status_text_color");
    }

    /**
     * Missing color yields 0, the int value of fully transparent black.
     */
    private int getColor(String pColorName) {
        int resId = mResources.getIdentifier(mThemePrefix + pColorName, "color", mPackageName);
        return resId != 0 ? mResources.getColor(resId) : 0;
    }

    /**
     * Same direct lookup, but the caller picks the fallback.
     */
    private int getColor(String colorRes, int defaultColor) {
        int resId = mResources.getIdentifier(mThemePrefix + colorRes, "color", mPackageName);
        return resId != 0 ? mResources.getColor(resId) : defaultColor;
    }

    /**
     * Prefers a preview-only drawable, then falls back to the regular underflow icon; both may be
     * null.
     */
    public Drawable getIconPreviewUnderflow() {
        Drawable lDrawable = getDrawable("preview_app_icon_underflow");
        if (lDrawable == null) {
            lDrawable = getIconUnderflow();
        }
        return lDrawable;
    }

    public Drawable getDotsPreviewBackground() {
        Drawable lDrawable = getDrawable("preview_auth_dots_bg");
        if (lDrawable == null) {
            lDrawable = getDotsBackground();
        }
        return lDrawable;
    }

    public int getIconPaddingBottom() {
        return getDimen("icon_padding_bottom");
    }

    /**
     * getDimensionPixelOffset truncates the scaled value; 0 when absent, which withDefault then
     * treats as "use default".
     */
    private int getDimen(String pName) {
        int resId = mResources.getIdentifier(mThemePrefix + pName, "dimen", mPackageName);
        return resId != 0 ? mResources.getDimensionPixelOffset(resId) : 0;
    }

    public Drawable getPreview() {
        return getDrawable(THEME_PREVIEW);
    }

    /**
     * The string resource holds an asset path inside the theme package; createPackageContext opens
     * that package's assets. Any failure, including a missing package or bad asset, yields null.
     */
    public Typeface getNumbersTypeface(Context pContext) {
        Typeface typeface = null;
        int resId = mResources.getIdentifier(mThemePrefix + "number_text_font", STRING, mPackageName);
        if (resId != 0) {
            String asset = mResources.getString(resId);
            if (!TextUtils.isEmpty(asset)) {
                try {
                    Context remoteContext = pContext.createPackageContext(mPackageName, 0);
                    typeface = Typeface.createFromAsset(remoteContext.getAssets(), asset);
                } catch (PackageManager.NameNotFoundException ignored) {
                } catch (Exception ignore) {
                }
            }
        }
        return typeface;
    }

    /**
     * Same asset lookup as getNumbersTypeface under the "alpha_text_font" key.
     */
    public Typeface getAlphaTypeface(Context context) {
        Typeface typeface = null;
        int resId = mResources.getIdentifier(mThemePrefix + "alpha_text_font", STRING, mPackageName);
        if (resId != 0) {
            String asset = mResources.getString(resId);
            if (!TextUtils.isEmpty(asset)) {
                try {
                    Context remoteContext = context.createPackageContext(mPackageName, 0);
                    typeface = Typeface.createFromAsset(remoteContext.getAssets(), asset);
                } catch (PackageManager.NameNotFoundException ignored) {
                } catch (Exception ignore) {
                }
            }
        }
        return typeface;
    }

    public boolean isOwnNumbers() {
        int resId = mResources.getIdentifier(mThemePrefix + "own_numbers", "bool", mPackageName);
        return resId != 0 ? mResources.getBoolean(resId) : false;
    }


    /**
     * Per-digit background, e.g. 3 resolves key "number_bg_3" after the prefix.
     */
    public Drawable getNumberBG(int pNumber) {
        return getDrawable(NUMBER_BG + "_" + pNumber);
    }

    public int getNumbersPadding() {
        return getDimen("numbers_padding");
    }

    /**
     * Same name-array resolution as getOverrideNumbers under the prefixed "pins" key; null when
     * missing.
     */
    public List<Drawable> getPinDrawables() {
        int res = mResources.getIdentifier(mThemePrefix + "pins", "array", mPackageName);
        List<Drawable> list = null;
        if (res != 0) {
            list = new LinkedList<>();
            String[] lArray = mResources.getStringArray(res);
            for (String drawableName : lArray) {
                list.add(mResources.getDrawable(mResources.getIdentifier(drawableName, "drawable", mPackageName)));
            }
        }
        return list;
    }

    public int getPinSize() {
        int resId = mResources.getIdentifier(mThemePrefix + "pins_size", "dimen", mPackageName);
        // getDimensionPixelSize rounds and gives at least 1 for a nonzero size; 0 when absent.
        return resId != 0 ? mResources.getDimensionPixelSize(resId) : 0;
    }

    public int getPinsPadding() {
        // Falls back to this app's R.dimen.pin_pins_padding when the theme value is unset or zero.
        return withDefault(getDimen(PINS_PADDING), mContext.getResources().getDimensionPixelSize(R.dimen.pin_pins_padding));
    }

    public boolean isOverrideMenuIcons() {
        return getBool(OVERRIDE_MENU_ICONS);
    }

    public boolean isOverrideFingerprintIconTintColor() {
        return getBool(OVERRIDE_FINGERPRINT_ICON_TINT_COLOR);
    }

    public int getFingerprintIconTintColor() {
        return getColor(MENU_ICON_TINT_COLOR);
    }

    public int getMenuIconTintColor() {
        return getColor(MENU_ICON_TINT_COLOR);
    }

    private boolean getBool(String pKey) {
        int id = mResources.getIdentifier(mThemePrefix + pKey, "bool", mPackageName);
        return id != 0 ? mResources.getBoolean(id) : false;
    }

    public Drawable getMenuIcon(String pMenuName) {
        return getDrawable(MENU_ICON + pMenuName);
    }

    /**
     * Constant; not read from the theme.
     */
    public boolean overrideStatusColor() {
        return true;
    }

    public boolean hasOwnAccentColor() {
        return getBool(HAS_OWN_ACCENT_COLOR);
    }

    public int getAccentColor(int defaultColor) {
        return getColor(ALPHA_COLOR, defaultColor);
    }

    public boolean hasOwnDots() {
        return getBool(DIFFERENT_DOTS);
    }

    public BitmapProvider.AnimationType getAnimationType() {
        // Constant; every theme uses ON_SELECTED.
        return BitmapProvider.AnimationType.ON_SELECTED;
    }

    public boolean hasOwnAppLogo(String packageName) {
        // True only when the queried package is this app itself and the theme sets own_app_logo.
        return mContext.getPackageName().equals(packageName) && getBool(OWN_APP_LOGO);
    }

    public Drawable getAppLogo() {
        return getDrawable(APP_LOGO);
    }

    /**
     * Index-suffixed drawable, e.g. 2 gives "not_active_dot_2"; null when absent.
     */
    public Drawable notActiveDot(int pI) {
        return getDrawable("not_active_dot_" + pI);
    }

    public Drawable activeDot(int pI) {
        return getDrawable("active_dot_" + pI);
    }

    public Drawable getConnectorDrawable() {
        return getDrawable(CONNECTOR_DRAWABLE);
    }

    public int getPinIconPaddingTop() {
        // Read as an integer resource; default 12 when unset or 0.
        return withDefault(getInt("pin_icon_padding_top"), 12);
    }

    public int getPinPaddingTop() {
        return withDefault(getDimen("pin_padding_top"), 0);
    }

    public int getPinPadWidth() {
        return withDefault(getDimen(PIN_PAD_WIDTH), mContext.getResources().getDimensionPixelSize(R.dimen.pin_pad_width));
    }

    public int getPinPinsWidth() {
        return withDefault(getDimen(PIN_PINS_WIDTH), mContext.getResources().getDimensionPixelSize(R.dimen.pin_pins_width));
    }

    public int getPinStatusPaddingTop() {
        return withDefault(getInt("pin_status_padding_top"), 29);
    }

    /**
     * -1 forces 0, 0 (missing or set to 0) selects the default, anything else passes through. With
     * default 29: theme -1 gives 0, unset gives 29, 40 gives 40. A theme wanting zero must
     * therefore declare -1.
     */
    private int withDefault(int pValue, int pDefault) {
        return pValue == -1 ? 0 : pValue != 0 ? pValue : pDefault;
    }

    /**
     * 0 when absent, which withDefault maps to its default.
     */
    private int getInt(String pKey) {
        int resId = mResources.getIdentifier(mThemePrefix + pKey, "integer", mPackageName);
        return resId != 0 ? mResources.getInteger(resId) : 0;
    }

    public int getPinPinsPaddingTop() {
        return withDefault(getInt("pin_pins_padding_top"), 38);
    }

    public int getPinsPadPaddingTop() {
        return withDefault(getInt("pin_pad_padding_top"), 44);
    }

    public int getPinsForgotPaddingTop() {
        // Not passed through withDefault, so unset gives 0 and -1 is returned as -1.
        return getInt("pin_forgot_padding_top");
    }

    /**
     * Removes 25 dp from the display height, then takes dim percent of the rest. Height 1920 at
     * density 3: 1920 - 75 = 1845, and dim 29 gives round(535.05) = 535.
     */
    public int calcPercentOnScreenHeight(int dim ) {
        int height = mResources.getDisplayMetrics().heightPixels;
        return Math.round((height - Math.round(25 * mResources.getDisplayMetrics().density)) * (dim / 100f));
    }

    /**
     * Static and independent of any theme; reads the default display through WindowManager, which
     * may differ from mResources' display metrics.
     */
    public static int getScreenHeight(Context pContext){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    // Pattern
    public int getPatternStatusPaddingTop() {
        // The pattern-screen getters mirror the PIN ones: integer resources passed through
        // withDefault.
        return withDefault(getInt("pattern_status_padding_top"), 29);
    }

    public int getPatternPadPaddingTop() {
        return withDefault(getInt("pattern_pad_padding_top"), 36);
    }

    public int getPatternIconPaddingTop() {
        return withDefault(getInt("pattern_icon_padding_top"), 12);
    }

    public Drawable getPatternActiveOverlay() {
        return getDrawable("pattern_active_overlay");
    }

    public int getPatternAdsPaddingTop() {
        // Default 8 when unset or 0, same as getPinAdsPaddingTop.
        return withDefault(getInt("pattern_ads_padding_top"), 8);
    }

    public boolean supportsSpacing() {
        // False unless the theme declares the boolean.
        return getBool("pattern_supports_spacing");
    }

    public int getPinAdsPaddingTop() {
        return withDefault(getInt("pin_ads_padding_top"), 8);
    }

    public boolean changeIconSize() {
        return getBool("change_icon_size");
    }

    public int getIconSize() {
        // Pixel offset, 0 when the theme declares no icon_size.
        return getDimen("icon_size");
    }

    public boolean ownSpacing() {
        return getBool("pattern_own_spacing");
    }

    public int getHorizontalSpacing() {
        // Pixel offset from the theme, 0 when absent; no fallback is applied here.
        return getDimen("pattern_horizontal_spacing");
    }

    public int getVerticalSpacing() {
        return getDimen("pattern_vertical_spacing");
    }
}
