package com.bradaza.appsecurity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps static fields between tests, while each test gets a new application: the
 * app's singletons are dropped after each test so that none holds that test's context.
 */
public final class Singletons {
    private static final String[] CLASSES = {
            "com.bradaza.appsecurity.core.auth.AuthManager",
            "com.bradaza.appsecurity.core.storage.Storage",
            "com.bradaza.appsecurity.core.utils.SettingsManager",
            "com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper",
            "com.bradaza.appsecurity.core.giftbox.GiftsLoader",
            "com.bradaza.appsecurity.core.lock.LockAdsLoader",
            "com.bradaza.appsecurity.core.giftbox.SimpleLoaderImpl",
            "com.bradaza.appsecurity.lock.LockPrefs",
            "com.bradaza.appsecurity.lock.LockOptionHelper",
            "com.bradaza.appsecurity.lock.SuggestLockStrategy",
            "com.bradaza.appsecurity.rating.RateHelper",
            "com.bradaza.appsecurity.share.ShareHelper",
            "com.bradaza.appsecurity.storage.photos.PhotosProtector",
            "com.bradaza.appsecurity.utils.UpdateChecker",
            "de.greenrobot.event.EventBus",
    };

    private Singletons() {
    }

    public static void reset() throws Exception {
        for (String lName : CLASSES) {
            Class<?> lClass = Class.forName(lName);
            for (Field lField : lClass.getDeclaredFields()) {
                if (Modifier.isStatic(lField.getModifiers()) && !Modifier.isFinal(lField.getModifiers())
                        && lField.getType() == lClass) {
                    lField.setAccessible(true);
                    lField.set(null, null);
                }
            }
        }
        // Each application's start adds its tracker delegates again.
        com.bradaza.appsecurity.core.tracking.NewPWTracker.clear();
        // ButterKnife ignores clicks until a click's posted re-enable runs; a test that ends
        // before it runs would leave every later @OnClick dead.
        Field lEnabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        lEnabled.setAccessible(true);
        lEnabled.set(null, true);
    }
}
