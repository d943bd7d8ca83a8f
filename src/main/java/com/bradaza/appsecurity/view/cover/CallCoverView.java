/*
 * Shows an incoming-call screen that rings the device's default ringtone one second after it is
 * built and unlocks only on a set drag. Touches on the bottom layout go to processTouch. It arms a
 * gesture when the DOWN lands inside the top responder, keeps the latest MOVE position, and on
 * release reports success or failure to the listener. The ringtone handle and the main-looper
 * handler are shared by init, startCall and onDetachedFromWindow, so detaching the view is what
 * ends the ring. setListener must run before the first armed release, since the listener is called
 * without a null check.
 */
package com.bradaza.appsecurity.view.cover;

import android.content.Context;
import android.graphics.Rect;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.Logger;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.core.view.cover.ICoverView;

public class CallCoverView extends FrameLayout implements CoverController, ICoverView {
    /**
     * Minimum rightward and downward travel, in touch pixels, from the arming DOWN to the last
     * MOVE; each must be exceeded, not merely reached.
     */
    public static final int SWIPE_X_DISTANCE = 200;
    public static final int SWIPE_Y_DISTANCE = 200;
    private static final Logger logger = Logger.with(CallCoverView.class);

    private CoverListener listener;
    protected View topResponder;
    protected View rightResponder;
    private boolean pressed = false;
    /**
     * The origin values are set only by an arming DOWN, and the last values by every MOVE, so the
     * swipe is measured to the last move rather than to the release point.
     */
    private float lastX = 0, originX = 0;
    private float lastY = 0, originY = 0;

    protected RelativeLayout layout;
    protected ImageView phoneControllerImage;

    private Ringtone ringtone;

    private Handler handler;

    public CallCoverView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_cover_call, this);
        this.setClickable(true);

        topResponder = findViewById(R.id.responder_top);
        rightResponder = findViewById(R.id.responder_right);
        layout = (RelativeLayout) findViewById(R.id.phone_bottom);
        phoneControllerImage = (ImageView) findViewById(R.id.phone_controller);

        // The ringtone starts 1000 ms after construction, on the main looper. onDetachedFromWindow
        // is what stops it, or cancels it when still pending.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCall();
            }
        }, 1000);

        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                processTouch(event);
                // Returning true consumes the gesture on this layout, so its MOVE and UP events
                // keep arriving here after the DOWN.
                return true;
            }
        });
    }

    private void processTouch(MotionEvent event) {
        int action = event.getActionMasked();

        // The hit rects are rebuilt on every event, so they follow any layout change of the
        // responders.
        Rect right = new Rect();
        rightResponder.getHitRect(right);

        Rect top = new Rect();
        topResponder.getHitRect(top);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (top.contains((int) event.getX(), (int) event.getY())) {
                    pressed = true;
                    originX = event.getX();
                    originY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    if (right.contains((int) event.getX(), (int) event.getY())) {
                        // Example: an armed DOWN at (100, 50) and a last MOVE at (350, 300) give
                        // 250 and 250, both over 200, so a release inside the right responder
                        // unlocks; a last MOVE at (300, 300) gives exactly 200 across and fails.
                        if (pressed && lastX - originX > SWIPE_X_DISTANCE && lastY - originY > SWIPE_Y_DISTANCE) {
                            listener.onCoverUnlockSuccess();
                            pressed = false;
                        } else {
                            listener.onCoverUnlockFailure();
                        }
                    } else {
                        // An armed release outside the right responder reports failure; releases
                        // of unarmed gestures report nothing at all.
                        listener.onCoverUnlockFailure();
                    }
                }
                // Each release ends the gesture, so the next one is armed only by its own DOWN.
                pressed = false;
                break;
        }

    }

    @Override
    public void setListener(CoverListener pListener) {
        this.listener = pListener;
    }

    @Override
    public void show() {

    }

    @Override
    public void setCover(Cover pCover) {

    }

    @Override
    public boolean isMenuWhite() {
        return true;
    }

    /**
     * If there is no default ringtone URI or no Ringtone, the field stays null and stopCall has
     * nothing to stop.
     */
    private void startCall() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (notification != null) {
            ringtone = RingtoneManager.getRingtone(getContext(), notification);
            if (ringtone != null) {
                try {
                    ringtone.play();
                } catch (Throwable t) {
                    t.printStackTrace();
                    logger.error(t.getMessage(), t);
                }
            }
        }
    }

    private void stopCall() {
        if (ringtone != null) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ring, and drops a ring still pending, so it does not outlive the view.
        handler.removeCallbacksAndMessages(null);
        stopCall();
    }

    @Override
    public void showHint() {
        // Both hint methods only swap the controller image between its hint drawable and its
        // normal drawable.
        phoneControllerImage.setImageResource(R.drawable.ic_phone_respond_hint);
    }

    @Override
    public void hideHint() {
        phoneControllerImage.setImageResource(R.drawable.ic_phone_respond);
    }

    @Override
    public void setAppId(String pAppId) {

    }

    @Override
    public void permissionGranted(int pPermissions) {

    }
}
