package com.bradaza.appsecurity.rating;

import com.bradaza.appsecurity.R;

/**
 * Follows a rating below five stars: offers feedback to support (positive) or the help center
 * (negative).
 */
public class SupportDialog extends MessageDialog {

    @Override
    protected int getTitleText() {
        return R.string.support_title;
    }

    @Override
    protected int getMessageText() {
        return R.string.support_message;
    }

    @Override
    protected int getPositiveText() {
        return R.string.support_positive;
    }

    @Override
    protected int getNegativeText() {
        return R.string.support_negative;
    }
}
