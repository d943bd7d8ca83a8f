/*
 * Decides whether and how to suggest protecting a package; the service gives its
 * SuggestProtectionCase one of these on each app change that does not lock.
 */
package com.bradaza.appsecurity.core.service;

import android.content.Context;

import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.SettingsManager;

public interface ISuggestStrategy {
    String getForeground();

    boolean needToShow(String packageName);

    void show(final Context context, final String packageName, AppsManager manager, SettingsManager settingsManager);

}
