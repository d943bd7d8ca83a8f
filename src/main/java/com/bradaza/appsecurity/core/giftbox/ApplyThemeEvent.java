package com.bradaza.appsecurity.core.giftbox;

/**
 * Event for applying the theme from the given package
 */
public class ApplyThemeEvent {

    /**
     * Final, so the package name cannot change after the event is created.
     */
    private final String mPackageName;

    public ApplyThemeEvent(String pPackageName) {
        mPackageName = pPackageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
