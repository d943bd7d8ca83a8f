// Small stand-in for the unserved com.eftimoff.patternview library, written from this app's callers.
package com.eftimoff.patternview;

import android.graphics.drawable.Drawable;

/**
 * Describes how the connector between two selected cells is drawn: the drawable is stretched
 * along each segment of the path instead of a plain coloured line.
 */
public class LineInfo {
    private final Drawable drawable;

    public LineInfo(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
