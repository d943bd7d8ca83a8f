/*
 * Public subclass of IcsLinearLayout that only forwards its context-and-style constructor.
 */
package com.viewpagerindicator;

import android.content.Context;

public class PublicMorozovIcsLinearLayout extends IcsLinearLayout {

    public PublicMorozovIcsLinearLayout(Context context, int defStyle) {
        super(context, defStyle);
    }
}
