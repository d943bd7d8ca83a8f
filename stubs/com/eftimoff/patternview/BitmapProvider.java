// Small stand-in for the unserved com.eftimoff.patternview library, written from this app's callers.
package com.eftimoff.patternview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Random;

/**
 * Supplies the drawables a {@link PatternView} paints for its dots. Subclasses may return a
 * different drawable per cell by overriding {@link #getDefaultBitmapFor(int, int)} and
 * {@link #getSelectedBitmapFor(int, int)}; the arguments are the cell's row and column.
 */
public class BitmapProvider {

    /** When dot animations (for {@link Animatable} drawables) are started. */
    public enum AnimationType {
        /** A cell's selected drawable is animated when the cell is added to the pattern. */
        ON_SELECTED,
        /** {@link #startAnimation()} starts the default drawables after a random delay. */
        RANDOM
    }

    private static final Random RANDOM = new Random();

    protected final Context context;
    protected final View view;
    protected AnimationType animationType = AnimationType.ON_SELECTED;

    private Drawable defaultBitmap;
    private Drawable selectedBitmap;
    private Drawable errorBitmap;
    private Drawable backgroundBitmap;
    private int bitmapWidth = -1;
    private int bitmapHeight = -1;

    public BitmapProvider(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void setDefaultBitmap(Drawable drawable) {
        defaultBitmap = attach(drawable);
    }

    public void setSelectedBitmap(Drawable drawable) {
        selectedBitmap = attach(drawable);
    }

    public void setErrorBitmap(Drawable drawable) {
        errorBitmap = attach(drawable);
    }

    public void setBackgroundBitmap(Drawable drawable) {
        backgroundBitmap = attach(drawable);
    }

    /** Fixes the size dots are drawn at; non-positive values mean "use the drawable's own size". */
    public void setDefaultBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setAnimationType(AnimationType type) {
        animationType = type == null ? AnimationType.ON_SELECTED : type;
    }

    public Drawable getDefaultBitmapFor(int row, int column) {
        return defaultBitmap;
    }

    public Drawable getSelectedBitmapFor(int row, int column) {
        return selectedBitmap;
    }

    /** Error drawable for a cell; falls back to the default one when no error drawable is set. */
    public Drawable getErrorBitmapFor(int row, int column) {
        return errorBitmap != null ? errorBitmap : getDefaultBitmapFor(row, column);
    }

    public Drawable getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /** True when the drawable belongs to this provider (the view then accepts its invalidations). */
    public boolean contains(Drawable drawable) {
        return drawable != null && (drawable == defaultBitmap || drawable == selectedBitmap
                || drawable == errorBitmap || drawable == backgroundBitmap);
    }

    /** Starts the dot animations; only {@link AnimationType#RANDOM} starts anything here. */
    public void startAnimation() {
        if (animationType == AnimationType.RANDOM) {
            handleAnimation(defaultBitmap);
        }
    }

    /** Restarts the drawable's animation if it has one (after a random delay for RANDOM). */
    protected void handleAnimation(Drawable drawable) {
        if (!(drawable instanceof Animatable)) {
            return;
        }
        final Animatable animatable = (Animatable) drawable;
        Runnable restart = new Runnable() {
            @Override
            public void run() {
                animatable.stop();
                animatable.start();
            }
        };
        if (animationType == AnimationType.RANDOM && view != null) {
            view.postDelayed(restart, RANDOM.nextInt(1000));
        } else {
            restart.run();
        }
    }

    /** Stops a drawable's animation, e.g. before the drawable is replaced. */
    protected void unscheduleDrawable(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    private Drawable attach(Drawable drawable) {
        if (drawable != null && view != null) {
            drawable.setCallback(view);
        }
        return drawable;
    }
}
