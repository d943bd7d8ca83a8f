/*
 * Describes one theme entry. Either it wraps a loaded PWTheme and forwards each getter to it, or,
 * when the theme is null, it looks up name, description, preview and selection icon among this
 * app's own resources under a prefix built from the package name. Getters with no resource
 * fallback return null, false or 0 when there is no theme. toBundle and fromBundle carry the
 * package name and the theme's own bundle through a Bundle.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.themes.ThemeLoader;

import java.util.List;

public class ThemeInfo {

	private final Context context;
	private final String packageName;
	private final String themePrefix;
	private final PWTheme theme;
	
	public ThemeInfo(Context pAppContext, String pPackageName, PWTheme pTheme) {
		context = pAppContext;
		packageName = pPackageName;
		// Computed once here, so every resource lookup below uses the same prefix; it is null when
		// the package name is null or contains no dot.
		themePrefix = makeThemePrefix(pPackageName);
		theme = pTheme;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public PWTheme getTheme() {
		return theme;
	}

	public String getName() {
        // With no theme, the name comes from a string resource such as pw_winter_theme_name for a
        // package ending in .winter; a missing resource yields null.
        return theme != null ? theme.getName() : getString("theme_name");
	}
	
	public String getDescription() {
        return theme != null ? theme.getDescription() : getString("theme_description");
	}
	
	public Drawable getPreview() {
        return theme != null ? theme.getPreview() : getDrawable("theme_preview");
	}

	public Drawable getAuthBg() {
		return theme != null ? theme.getAuthBg() : null;
	}

	public boolean changeIconSize() {
		return theme != null && theme.changeIconSize();
	}

	public int getIconSize() {
		return theme != null ? theme.getIconSize() : 0;
	}

	public int getNumbersColor() {
		return theme != null ? theme.getNumbersColor() : 0;
	}

	public Drawable getIconOverflow() {
		return theme != null ? theme.getIconOverflow() : null;
	}

	public Drawable getIconPreviewUnderflow() {
		return theme != null ? theme.getIconPreviewUnderflow() : null;
	}

	public Drawable getDotsPreviewBackground() {
		return theme != null ? theme.getDotsPreviewBackground() : null;
	}

	public boolean isOverrideNumbers(){
		return theme != null && theme.isOverrideNumbers();
	}

	public List<Drawable> getOverrideNumbers() {
		return theme != null ? theme.getOverrideNumbers() : null;
	}

	public Drawable getSelectImage() {
		return theme != null ? theme.getSelectImage() : getDrawable("theme_selection_icon");
	}

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_package", packageName);
        if (theme != null) {
            bundle.putBundle("extra_theme", theme.toBundle());
        }
        return bundle;
    }

    public static ThemeInfo fromBundle(Context context, Bundle bundle) {
        PWTheme theme = null;
        // These keys must match the ones toBundle writes.
        if (bundle.containsKey("extra_theme")){
            theme = ThemeLoader.fromBundle(context, bundle.getBundle("extra_theme"));
        }
        String packageName = null;
        if (bundle.containsKey("extra_package")){
            packageName = bundle.getString("extra_package");
        }
        // Falls back to an empty theme so the result still has something to delegate to when the
        // bundle holds neither key.
        if (theme == null && packageName == null){
            theme = ThemeLoader.emptyTheme(context);
        }
        // Stores the application context rather than the one passed in, because the instance keeps
        // it for later resource lookups.
        return new ThemeInfo(context.getApplicationContext(), packageName, theme);
    }

    private static String makeThemePrefix(String pThemePackage) {
        String result = null;
        if (pThemePackage != null) {
            // Example: "com.example.winter" gives the start of "winter" and the prefix
            // "pw_winter_". With no dot, lastIndexOf returns -1, the start is 0, and the result
            // stays null.
            int themeNameStart = pThemePackage.lastIndexOf(".") + 1;
            if (themeNameStart != 0) {
                result = "pw_" + pThemePackage.substring(themeNameStart) + "_";
            }
        }
        return result;
    }

    private Drawable getDrawable(String pDrawableName) {

        int drawableRes = getDrawableRes(pDrawableName);
        // getIdentifier returns 0 when no drawable of that name exists in this app's package, and
        // that becomes null here instead of an exception.
        return drawableRes != 0 ? ContextCompat.getDrawable(context, drawableRes) : null;
		
	}

    private int getDrawableRes(String pDrawableName) {
        return context.getResources().getIdentifier(themePrefix + pDrawableName, "drawable",
                context.getPackageName());
    }

	
	private String getString(String pStringName) {
		
		int stringRes = getStringRes(pStringName);
		return stringRes != 0 ? context.getString(stringRes) : null;
		
	}
	
	private int getStringRes(String pStringName) {
		return context.getResources().getIdentifier(themePrefix + pStringName, "string",
				context.getPackageName());
	}


	
}
