package com.bradaza.appsecurity.activity.addappFirst;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the selected package names in insertion order. toggle adds or removes one name and never
 * stores a duplicate, and isSelected scans the list linearly.
 */
class AddAppFirstSelector {

    private List<String> mSelectedApps = new LinkedList<>();

    public boolean isSelected(String pPackage) {
        return mSelectedApps.indexOf(pPackage) >= 0;
    }

    void toggle(String pPackage, boolean selected) {
        if (selected) {
            if (!isSelected(pPackage)) {
                mSelectedApps.add(pPackage);
            }
        } else if (isSelected(pPackage)) {
            mSelectedApps.remove(pPackage);
        }

    }

    public void clear() {
        mSelectedApps.clear();
    }
}
