/*
 * Wraps an ImageView so that whenever a drawable is set, the same drawable, including null, is
 * passed to one optional listener once the view has taken it.
 */
package com.bradaza.appsecurity.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdsImageView extends ImageView {

    private OnDrawableChangedListener listener;

    public AdsImageView(Context context) {
        this(context, null);
    }

    public AdsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnDrawableChangedListener {
        public void drawableChanged(Drawable drawable);
    }

    public void setDrawableChangedListener(OnDrawableChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The listener is optional; with none set, the drawable is applied exactly as in a plain
        // ImageView.
        if (listener != null) {
            listener.drawableChanged(drawable);
        }
    }
}
