/*
 * Loads, off the main thread, one ThemeInfo for each package name in
 * CompatThemeLoader.AVAILABLE_THEME_PACKAGE_NAMES, in that order. Each is paired with the loaded
 * PWTheme of the same package, or with null if there is none. The delivered collection is cached,
 * and later starts deliver it again instead of reloading.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Context;

import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.themes.ThemeLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class ThemeInfoLoader extends android.support.v4.content.AsyncTaskLoader<Collection<ThemeInfo>> {

    private Collection<ThemeInfo> data;

    ThemeInfoLoader(Context context) {
        super(context);
    }
    
    @Override
    public void deliverResult(Collection<ThemeInfo> data) {
    	this.data = data;
    	
    	super.deliverResult(data);
    }

    @Override
    public Collection<ThemeInfo> loadInBackground() {
        List<ThemeInfo> data = new ArrayList<>(CompatThemeLoader.AVAILABLE_THEME_PACKAGE_NAMES.length);

        List<PWTheme> systemThemes = ThemeLoader.loadThemes(getContext(), ThemeLoader.THEME_CREATOR);

        for (int i = 0, count = CompatThemeLoader.AVAILABLE_THEME_PACKAGE_NAMES.length; i < count; i++) {
            String packageName = CompatThemeLoader.AVAILABLE_THEME_PACKAGE_NAMES[i];

            PWTheme theme = find(systemThemes, packageName);

            data.add(new ThemeInfo(getContext(), packageName, theme));

            if (theme != null) {
                // Removing the match shortens later searches and stops one theme from being paired
                // with a repeated package name; themes whose package is not in the list are
                // dropped.
                systemThemes.remove(theme);
            }
        }
        
    	return data;
    }
    
    /**
	 * Handles a request to start the Loader.
	 */
	@Override protected void onStartLoading() {
		if (data == null) {
			forceLoad();
            return;
		}
			
    	deliverResult(data);
	}

    private static PWTheme find(List<PWTheme> pThemes, String pPackageName) {
        Iterator<PWTheme> iterator = pThemes.iterator();
        while (iterator.hasNext()) {
            PWTheme theme = iterator.next();
            // Matching compares exact package name strings, and the first match wins.
            if (pPackageName.equals(theme.getPackageName())) {
                return theme;
            }
        }
        return null;
    }

}
