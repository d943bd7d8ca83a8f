/*
 * A full-screen cover view that listens on the microphone through SoundMeter and unlocks on an
 * upward swipe. When noise is detected, the meter stops and the message turns red with the active
 * waves animation. After three seconds the idle look returns, listening restarts and the listener
 * gets an unlock failure. A one-finger upward swipe of more than 500 pixels reports unlock
 * success. Detaching cancels any pending restore and stops the meter.
 */
package com.bradaza.appsecurity.view.cover;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.Logger;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.compat.CompatHelper;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.core.view.cover.ICoverView;
import com.bradaza.appsecurity.utils.SoundMeter;

import pl.droidsonroids.gif.GifImageView;

public class VoiceCoverView extends FrameLayout implements CoverController, ICoverView, SoundMeter.NoiseListener {

    private static final Logger logger = Logger.with(VoiceCoverView.class);

    protected TextView message;
    protected GifImageView wavesView;
    protected RelativeLayout rootLayout;
    protected View hint;

    private Handler handler;
    private SoundMeter soundMeter;

    private CoverListener listener;

    private boolean listening = false;

    /**
     * Y positions of the single-pointer down and up. Both are reset to 0 after each release or
     * when more than one pointer is down.
     */
    private int startY = 0, endY = 0;

    public VoiceCoverView(Context context) {
        super(context);

        initView();
    }

    /**
     * Initialize this view
     */
    public void initView() {
        inflate(getContext(), R.layout.view_cover_voice, this);
        setClickable(true);
        message = (TextView) findViewById(R.id.message);
        wavesView = (GifImageView) findViewById(R.id.gif_view);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        hint = findViewById(R.id.hint);
        // Bound to the main looper so the delayed restore in updateState runs on the UI thread,
        // where the views may be changed.
        handler = new Handler(Looper.getMainLooper());
        soundMeter = new SoundMeter();
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                return true;
            }
        });
        // Listening can begin during construction, before setListener has been called.
        startListening();
    }

    public void startListening() {
        if (hasRecordPermission()) {
            // Without RECORD_AUDIO the meter stays off. permissionGranted calls this again.
            soundMeter.start(this);
        }
    }

    @Override
    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {

    }

    @Override
    public void setCover(Cover cover) {

    }

    @Override
    public boolean isMenuWhite() {
        return true;
    }

    private boolean hasRecordPermission() {
        return CompatHelper.getCompatHelper().hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onNoiseDetected() {
        // The meter stays off until the delayed callback posted by updateState(false) restarts it,
        // so no further detections arrive during the three-second window.
        updateState(false);
        soundMeter.stop();
    }

    @Override
    public void showHint() {
        if (!hasRecordPermission()) {
            // permissionGranted ignores the request code and simply restarts listening.
            listener.requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, 0x10);
        }
        hint.setVisibility(VISIBLE);
    }

    @Override
    public void hideHint() {
        hint.setVisibility(GONE);
    }

    public void updateState(boolean waves) {
        // With true, the message is blue and the waves loop. With false, the message is red, the
        // active waves show and the restore is scheduled.
        message.setTextColor(getResources().getColor(waves ? R.color.speak_blue : R.color.speak_red));
        wavesView.setImageResource(waves ? R.drawable.waves_loop : R.drawable.waves_active);
        if (!waves) {
            // After 3000 ms this runs updateState(true), which posts nothing further, then
            // restarts the meter and reports the failure.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateState(true);
                    startListening();
                    listener.onCoverUnlockFailure();
                }
            }, 3000);
        }
    }
    
    /**
     * Accepts gestures when user closes window
     */
    void handleTouch(MotionEvent event) {
        int touchCount = event.getPointerCount();
        // Only single-pointer gestures count; any touch with more pointers clears the tracked
        // positions.
        if (touchCount == 1) {
            int masked = event.getActionMasked();
            switch (masked) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    startY = (int) event.getY(0);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    endY = (int) event.getY(0);
                    // Screen y grows downward, so a positive difference is an upward swipe. For
                    // example, down at 1400 and up at 800 gives 600, which is over 500 and
                    // unlocks.
                    if ((startY - endY) > 500) {
                        listener.onCoverUnlockSuccess();
                    }
                    startY = 0;
                    endY = 0;
                    break;
            }
        } else {
            startY = 0;
            endY = 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending return to listening would start the meter again after detach.
        handler.removeCallbacksAndMessages(null);
        // Mirrors startListening, which starts the meter only when the record permission is held.
        if (hasRecordPermission()) {
            soundMeter.stop();
        }
    }

    @Override
    public void setAppId(String appId) {

    }

    @Override
    public void permissionGranted(int permission) {
        startListening();
    }

}
