/*
 * Draws a fingerprint scanner that unlocks on three quick taps and reports failure when it is held
 * too long. onTouch counts taps within a one-second window. A press on the rings also calls
 * animateProgress, which pulses the four dots, speeds up the ring rotation and schedules
 * delayedAnimate. delayedAnimate re-arms itself once, and on its second run fakeError tints
 * everything red and reports a failure. Any release stops that timer and clears the tint. The
 * handler, tap counters and hold counter are shared by these methods, which all run on the main
 * thread.
 */
package com.bradaza.appsecurity.view.cover;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.core.view.cover.ICoverView;

import java.util.ArrayList;
import java.util.List;

public class FingerprintCoverView extends FrameLayout implements CoverController, ICoverView {
    /**
     * Length of the three-tap window, measured from the DOWN that opened it.
     */
    private static final long TIME_TO_TAP = 1000; //milliseconds
    protected ImageView touchButton;
    protected View rootLayout;
    private CoverListener listener;
    private long lastTap = 0L;
    private int tapsReceived = 0;
    /**
     * Counts the delayedAnimate runs in the current hold; once it reaches 1, the next run ends the
     * hold with an error.
     */
    private int secondsOnHold = 0;
    protected ImageView subringsImage;
    private RotateAnimation rotateAnimation;

    private List<ImageView> dotsList = new ArrayList<>();

    private Handler handler;

    public FingerprintCoverView(Context context) {
        super(context);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.view_cover_fingerprint, this);
        this.setClickable(true);

        touchButton = (ImageView) findViewById(R.id.touch_button);
        subringsImage = (ImageView) findViewById(R.id.fingerprint_subrings);
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return FingerprintCoverView.this.onTouch(v, event);
            }
        });

        handler = new Handler(Looper.getMainLooper());
        dotsList.add((ImageView) findViewById(R.id.dot_1));
        dotsList.add((ImageView) findViewById(R.id.dot_2));
        dotsList.add((ImageView) findViewById(R.id.dot_3));
        dotsList.add((ImageView) findViewById(R.id.dot_4));

        // The rings spin about their centre without end; animateProgress changes only the
        // duration, to 1500 ms per turn while pressed and 6000 ms at rest.
        rotateAnimation = new RotateAnimation(0,360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        subringsImage.startAnimation(rotateAnimation);

        // Puts the dots and the rotation into the resting state from the start.
        animateProgress(false);
    }

    @Override
    public void setListener(CoverListener pListener) {
        this.listener = pListener;
    }

    @Override
    public void show() {
    }

    @Override
    public void showHint() {
    }

    @Override
    public void hideHint() {
    }

    @Override
    public void setCover(Cover pCover) {
    }

    @Override
    public boolean isMenuWhite() {
        return true;
    }

    @Override
    public void setAppId(String pAppId) {
    }

    @Override
    public void permissionGranted(int pPermissions) {
    }

    protected boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A DOWN more than 1000 ms after the window start opens a new window and restarts the
            // tap count.
            if (System.currentTimeMillis() - lastTap > TIME_TO_TAP) {
                lastTap = System.currentTimeMillis();
                tapsReceived = 0;
            }

            Rect fingerprintRect = new Rect();
            subringsImage.getHitRect(fingerprintRect);
            // Only a press inside the rings starts the pulse and the hold timer, but a tap
            // anywhere on the root still counts toward unlocking.
            if (fingerprintRect.contains((int)event.getX(),(int)event.getY())) {
                animateProgress(true);
            }

            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            animateProgress(false);
            secondsOnHold = 0;
            tapsReceived++;
            resetError();
            // Example: a DOWN at 0 ms opens the window, and releases at 100, 300 and 500 ms bring
            // the count to 3; 500 is under 1000, so the cover unlocks. A fourth tap makes the
            // count 4 and does not unlock again.
            if (tapsReceived == 3 && System.currentTimeMillis() - lastTap < TIME_TO_TAP) {
                listener.onCoverUnlockSuccess();
            }

            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled hold stops like a release, without counting as a tap.
            animateProgress(false);
            secondsOnHold = 0;
        }
        // Other events, such as MOVE, are left unconsumed.
        return false;
    }

    public void animateProgress(boolean start) {
        if (start) {
            int pos = 0;
            for (ImageView i : dotsList) {
                // The dots grow one after another, starting 250 ms apart, and each zoom lasts 250
                // ms.
                i.animate().scaleX(1.6f).scaleY(1.6f).setDuration(250).setStartDelay(pos * 250).setListener(zoomListener).start();
                pos++;
            }
            rotateAnimation.setDuration(1500);
            // Re-posted by each delayedAnimate run except the last; the removeCallbacks in the
            // stop branch cancels it.
            handler.postDelayed(delayedAnimate, 1000);
        } else {
            for (ImageView i : dotsList) {
                i.clearAnimation();
                i.setScaleX(1.0f);
                i.setScaleY(1.0f);
            }
            rotateAnimation.setDuration(6000);
            handler.removeCallbacks(delayedAnimate);
        }
    }

    private Animator.AnimatorListener zoomListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            for (ImageView i : dotsList) {
                i.clearAnimation();
                i.setScaleX(1.0f);
                i.setScaleY(1.0f);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private Runnable delayedAnimate = new Runnable() {
        @Override
        public void run() {
            // Trace of a held press: at 1 s the counter is 0, so the pulse restarts and the
            // counter becomes 1; at 2 s it is 1, so the pulse stops and the error fires. A release
            // before then resets the counter and cancels the post.
            if (secondsOnHold == 1) {
                animateProgress(false);
                fakeError();
            }else {
                animateProgress(true);
                secondsOnHold++;
            }
        }
    };

    private void fakeError() {
        // The MULTIPLY filters tint each drawable red until resetError removes them on the next
        // release.
        subringsImage.getDrawable().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);
        touchButton.getDrawable().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);
        touchButton.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);

        for (ImageView i : dotsList) {
            i.getDrawable().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);
        }

        listener.onCoverUnlockFailure();
    }

    private void resetError() {
        subringsImage.getDrawable().setColorFilter(null);
        touchButton.getDrawable().setColorFilter(null);
        touchButton.getBackground().setColorFilter(null);

        for (ImageView i : dotsList) {
            i.getDrawable().setColorFilter(null);
        }
    }

    public CoverListener getListener() {
        return listener;
    }

}
