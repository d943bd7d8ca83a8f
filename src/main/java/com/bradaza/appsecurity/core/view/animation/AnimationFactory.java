package com.bradaza.appsecurity.core.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * View animations shared by the app's lists.
 */
public class AnimationFactory {

    /**
     * LEFT_RIGHT turns the shown child away to the right and brings the next one in from the left.
     */
    public enum FlipDirection {
        LEFT_RIGHT, RIGHT_LEFT
    }

    /**
     * Flips viewAnimator to its next child, like a card turned over: the shown child turns edge-on
     * in the first half of duration, the next child turns in during the second half. The listener
     * hears the incoming child's animation start at once and its end once duration has passed,
     * from the view's message queue, so the end comes even when no frame is drawn. By then the
     * flip animations are removed again, so later setDisplayedChild calls switch children without
     * animating.
     */
    public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection direction, long duration,
                                      final Animation.AnimationListener listener) {
        final View fromView = viewAnimator.getCurrentView();
        final float centerX = fromView != null ? fromView.getWidth() / 2f : 0;
        final float centerY = fromView != null ? fromView.getHeight() / 2f : 0;
        final float sign = direction == FlipDirection.LEFT_RIGHT ? 1 : -1;

        final Animation outAnimation = new FlipAnimation(0, sign * 90, centerX, centerY);
        outAnimation.setDuration(duration / 2);
        outAnimation.setInterpolator(new AccelerateInterpolator());

        final Animation inAnimation = new FlipAnimation(-sign * 90, 0, centerX, centerY);
        inAnimation.setDuration(duration / 2);
        inAnimation.setStartOffset(duration / 2);
        inAnimation.setInterpolator(new DecelerateInterpolator());

        viewAnimator.setOutAnimation(outAnimation);
        viewAnimator.setInAnimation(inAnimation);
        viewAnimator.showNext();
        if (listener != null) {
            listener.onAnimationStart(inAnimation);
        }
        viewAnimator.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewAnimator.setInAnimation(null);
                viewAnimator.setOutAnimation(null);
                if (listener != null) {
                    listener.onAnimationEnd(inAnimation);
                }
            }
        }, duration);
    }

    /**
     * Turns a view about its vertical centre line from one angle to another, in degrees.
     */
    static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final float centerX;
        private final float centerY;
        private Camera camera;

        FlipAnimation(float pFromDegrees, float pToDegrees, float pCenterX, float pCenterY) {
            fromDegrees = pFromDegrees;
            toDegrees = pToDegrees;
            centerX = pCenterX;
            centerY = pCenterY;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            final Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
