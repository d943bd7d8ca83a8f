/*
 * Draws its drawable through a private matrix instead of the ImageView's own drawing. The matrix
 * is rebuilt whenever a non-null drawable is set and after every measure pass. It scales the
 * drawable uniformly, capped at MAX_ZOOM, and shifts it horizontally; onDraw then applies that
 * matrix to the canvas.
 */
package com.bradaza.appsecurity.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitStartScaleImageView extends ImageView {
    /**
     * Upper bound on either axis scale, so a small drawable in a large view is enlarged at most
     * sevenfold.
     */
    protected final float MAX_ZOOM = 7;
    private Matrix matrix = new Matrix();

    public FitStartScaleImageView(Context context) {
        super(context);
    }

    public FitStartScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitStartScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FitStartScaleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Drawable mDrawable;

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mDrawable = drawable;
        if (mDrawable != null) {
            // Before the first layout the measured size is 0, which gives a scale of 0 here; the
            // recalculation in onMeasure corrects it.
            calcProperMatrix();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDrawable != null) {
            calcProperMatrix();
        }
    }

    private void calcProperMatrix() {
        final float viewWidth = getMeasuredWidth();
        final float viewHeight = getMeasuredHeight();
        final float w = mDrawable.getIntrinsicWidth();
        final float h = mDrawable.getIntrinsicHeight();
        matrix.reset();
        // Each axis ratio is capped first, then the larger one wins, so the drawable fills at
        // least one axis and may overflow the other. Example: a 300x600 view and a 100x100
        // drawable give widthScale 3 and heightScale 6, so scale 6.
        float widthScale = Math.min(viewWidth / w, MAX_ZOOM);
        float heightScale = Math.min(viewHeight / h, MAX_ZOOM);
        float scale = Math.max(widthScale, heightScale);
        matrix.postScale(scale, scale);
        // The leftover width is divided by 7.0f, not split in half. In the example above, (300 -
        // 600) / 7 is about -42.9, so the drawable shifts left; the vertical offset is always 0.
        matrix.postTranslate((viewWidth - w * scale) / 7.0f, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save and restore pair keeps the matrix from leaking into anything drawn on this
        // canvas afterwards.
        canvas.save();
        canvas.concat(matrix);
        if(mDrawable != null) {
            mDrawable.draw(canvas);
        }
        canvas.restore();
    }
}
