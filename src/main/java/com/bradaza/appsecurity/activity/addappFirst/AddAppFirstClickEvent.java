/*
 * Carries one checkbox change, made up of the row's package name and its new checked state, from a
 * list row to the activity over the EventBus.
 */
package com.bradaza.appsecurity.activity.addappFirst;

class AddAppFirstClickEvent {
    private final String packageName;
    private final boolean selected;

    AddAppFirstClickEvent(String pPackageName, boolean pIsSelected) {
        packageName = pPackageName;
        selected = pIsSelected;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return selected;
    }
}
