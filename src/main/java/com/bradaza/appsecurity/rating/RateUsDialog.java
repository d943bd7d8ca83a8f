package com.bradaza.appsecurity.rating;

import com.bradaza.appsecurity.R;

/**
 * Follows a five-star rating: asks to rate the app in the store (positive) or not now.
 */
public class RateUsDialog extends MessageDialog {

    @Override
    protected int getTitleText() {
        return R.string.rate_us_title;
    }

    @Override
    protected int getMessageText() {
        return R.string.rate_us_message;
    }

    @Override
    protected int getPositiveText() {
        return R.string.rate_us_positive;
    }

    @Override
    protected int getNegativeText() {
        return R.string.not_now;
    }
}
