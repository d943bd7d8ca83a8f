/*
 * Keeps the list of selected package names for the installed-apps grid. Clicks change it through
 * toggle, select adds packages in bulk, and the adapter reads it to draw check marks.
 */
package com.bradaza.appsecurity.fragments.installedapps;

import java.util.LinkedList;
import java.util.List;

public class AppsSelector {

    private static final int CHOICE_MODE_NONE = 0;

    private static final int CHOICE_MODE_SINGLE = 1;

    private List<String> mSelectedApps = new LinkedList<>();

    private final int choiceMode;

    public AppsSelector(int pChoiceMode) {
        choiceMode = pChoiceMode;
    }

    public boolean isSelected(String pPackage) {
        return mSelectedApps.indexOf(pPackage) >= 0;
    }

    public void toggle(String pPackage) {
        // Choice mode 0 ignores clicks and 1 keeps at most one app. Any other value lets several
        // apps be selected.
        if (choiceMode != CHOICE_MODE_NONE) {
            if (choiceMode == CHOICE_MODE_SINGLE) {
                // Because the list is cleared first, clicking the app that is already selected
                // leaves it selected.
                mSelectedApps.clear();
            }
            if (isSelected(pPackage)) {
                mSelectedApps.remove(pPackage);
            } else {
                mSelectedApps.add(pPackage);
            }
        }
    }

    public void select(List<String> pProtect) {
        mSelectedApps.addAll(pProtect);
    }
}
