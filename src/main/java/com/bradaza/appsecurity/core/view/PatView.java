/*
 * A PatternView subclass whose one- and two-argument constructors both chain to the three-argument
 * one, passing null attributes and a default style of 0.
 */
package com.bradaza.appsecurity.core.view;

import android.content.Context;
import android.util.AttributeSet;

import com.eftimoff.patternview.PatternView;

public class PatView extends PatternView {
    public PatView(Context context) {
        this(context, null);
    }

    public PatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
