/*
 * Presents an error dialog naming the app given to setAppId, whose hidden controls unlock the
 * cover. The dialog starts invisible and is faded in by show or showRealDialog. Single-finger
 * touches in its lower half go to processTouch, where a long horizontal drag unlocks and a tap on
 * either button starts a dismiss, progress and re-show cycle. That cycle chains timed posts on one
 * main-looper handler, and coverFinishing decides whether each post reports success or brings the
 * dialog back. The testMode flag, set through setTestMode, adds an animated hint whenever the
 * dialog is shown.
 */
package com.bradaza.appsecurity.view.cover;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.Logger;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.core.view.cover.ICoverView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ErrorCoverView extends FrameLayout implements CoverController, ICoverView {
    /**
     * Used both as the delay before showRealDialogWithProgress reveals the dialog and as the
     * progress phase of the retry cycle.
     */
    public static final int PROGRESS_DELAY_MILLIS = 1500;
    /**
     * Horizontal drag, in the dialog's local touch pixels, that must be exceeded in either
     * direction to unlock.
     */
    public static final int UNLOCK_DISTANCE = 400;
    private static final int BUTTON_RETRY = 1;
    private static final int BUTTON_CLOSE = 2;
    private static final Logger logger = Logger.with(ErrorCoverView.class);

    private CoverListener listener;
    protected TextView closeButton;
    protected TextView retryButton;
    protected View hintView;
    protected View hintImage;
    protected View dialogView;
    protected TextView textView;

    protected CircularProgressBar progressBar;

    private Handler handler;

    private int lastClick = 0;
    /**
     * A currentTouchX of 0 means no MOVE has been seen since the last DOWN or reset.
     */
    private int touchStartX = 0;
    private int currentTouchX = 0;
    private boolean coverFinishing = false;
    private boolean testMode = false;
    /**
     * Records whether the DOWN landed on a button, so a tap whose finger drifts off the button
     * before release still counts.
     */
    private boolean buttonHovered = false;

    public ErrorCoverView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_cover_error, this);
        this.setClickable(true);

        dialogView = findViewById(R.id.dialog_window);

        closeButton = (TextView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A click delivered to the close button itself reports onCoverClose, and only
                    // when a listener is set.
                    listener.onCoverClose();
                }
            }
        });
        retryButton = (TextView) findViewById(R.id.retry_button);

        hintView = findViewById(R.id.hint);
        hintImage = findViewById(R.id.hint_image);
        textView = (TextView) findViewById(R.id.error_text);
        progressBar = (CircularProgressBar) findViewById(R.id.progress_bar);

        // Kept invisible until show or showRealDialog runs; showRealDialog also resets its alpha
        // and scale before making it visible.
        dialogView.setVisibility(View.INVISIBLE);

        handler = new Handler(Looper.getMainLooper());

        dialogView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                processTouch(event);
                return true;
            }
        });
    }

    private void processTouch(MotionEvent m) {
        // A second finger cancels the gesture by clearing both stored positions.
        if (m.getPointerCount() == 1) {
            int action = m.getActionMasked();

            Rect dialogRect = new Rect();
            dialogView.getGlobalVisibleRect(dialogRect);

            // Raw Y is compared with the dialog's on-screen centre, so only touches in its lower
            // half count. An UP in the upper half is ignored and leaves the stored positions as
            // they were.
            if (m.getRawY() <= dialogRect.centerY()) {
                return;
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchStartX = (int) m.getX();
                    // A MOVE of an earlier gesture whose UP was ignored must not count here.
                    currentTouchX = 0;
                    buttonHovered = clickInButtonRange(m);
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentTouchX = (int) m.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // A release with no MOVE since its DOWN does nothing, even over a button.
                    if (currentTouchX == 0) {
                        return;
                    }
                    // Example: a DOWN at x 100 and a last MOVE at x 550 give 450, which is over
                    // 400, so the cover unlocks. A last MOVE at x 400 gives only 300, and the
                    // release then counts only if it or the DOWN was over a button.
                    if (Math.abs(touchStartX - currentTouchX) > UNLOCK_DISTANCE) {
                        listener.onCoverUnlockSuccess();
                    } else {
                        if (clickInButtonRange(m) || buttonHovered) {
                            onCloseClick();
                        }
                    }
                    touchStartX = 0;
                    currentTouchX = 0;
                    break;
            }
        } else {
            touchStartX = 0;
            currentTouchX = 0;
        }
    }

    private boolean clickInButtonRange(MotionEvent m) {
        Rect closeRect = new Rect();
        Rect retryRect = new Rect();
        closeButton.getGlobalVisibleRect(closeRect);
        retryButton.getGlobalVisibleRect(retryRect);
        // Raw screen coordinates are tested against global visible rects, so the result does not
        // depend on which view received the event.
        return closeRect.contains((int) m.getRawX(), (int) m.getRawY()) || retryRect.contains((int) m.getRawX(), (int) m.getRawY());
    }

    protected void onCloseClick() {
        dismissRealDialogWithProgress();
    }

    public void showDialog() {
        showRealDialog();
    }

    public void showRealDialog() {
        if (testMode) {
            showHint();
        } else {
            hideHint();
        }

        // Hiding the progress bar here ends the progress phase started by
        // showRealDialogWithProgress or by the retry cycle.
        progressBar.setVisibility(GONE);
        dialogView.setAlpha(0f);
        dialogView.setScaleX(0.9f);
        dialogView.setScaleY(0.9f);
        dialogView.setVisibility(VISIBLE);
        // The dialog fades in from transparent and 90 percent scale to full over 100 ms.
        dialogView.animate()
                .alpha(1f)
                .scaleX(1f)
                .setDuration(100)
                .setInterpolator(new AccelerateInterpolator())
                .scaleY(1f)
                .start();
    }

    public void dismissRealDialog() {
        hideHint();
        // The dialog is only faded and shrunk, not hidden, so it stays VISIBLE with its touch
        // listener in place.
        dialogView.animate()
                .alpha(0f)
                .scaleX(0.9f)
                .setDuration(100)
                .setInterpolator(new AccelerateInterpolator())
                .scaleY(0.9f)
                .start();
    }

    public void showRealDialogWithProgress() {
        progressBar.setVisibility(VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRealDialog();
            }
        }, PROGRESS_DELAY_MILLIS);
    }

    public void dismissRealDialogWithProgress() {
        dismissRealDialog();
        // This first post waits out the 100 ms fade, then either reports success or shows the
        // progress bar.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (coverFinishing) {
                    listener.onCoverUnlockSuccess();
                } else {
                    progressBar.setVisibility(VISIBLE);
                }
            }
        }, 100);

        if (!coverFinishing) {
            // Example: with coverFinishing false, the dialog fades out by 100 ms, the progress bar
            // appears, and at 1500 ms showDialog brings the dialog back and hides the bar. The
            // flag is read again at run time, so a change during the wait reports success instead.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!coverFinishing) {
                        showDialog();
                    } else {
                        listener.onCoverUnlockSuccess();
                    }
                }
            }, PROGRESS_DELAY_MILLIS);
        }
    }

    @Override
    public void setListener(CoverListener pListener) {
        this.listener = pListener;
    }

    @Override
    public void show() {
        showRealDialog();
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
        String text = getContext().getString(R.string.error_cover_title_string);
        String appName = "";
        try {
            ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(pAppId, PackageManager.GET_META_DATA);
            appName = ai.loadLabel(getContext().getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Error getting app label", e);
        }
        // If the package is not found, the error is logged and the title is formatted with an
        // empty name instead of failing.
        textView.setText(String.format(text, appName));
    }

    @Override
    public void permissionGranted(int pPermissions) {

    }

    @Override
    public void showHint() {
        // Outside test mode both hint methods do nothing, so the hint views keep whatever
        // visibility the layout gives them.
        if (testMode) {
            hintView.setAlpha(0f);
            hintView.setScaleX(0.9f);
            hintView.setScaleY(0.9f);
            hintView.setVisibility(VISIBLE);
            hintView.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .setDuration(100)
                    .setInterpolator(new AccelerateInterpolator())
                    .scaleY(1f)
                    .start();

            hintImage.setAlpha(0f);
            hintImage.setScaleX(0.9f);
            hintImage.setScaleY(0.9f);
            hintImage.setVisibility(VISIBLE);
            hintImage.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .setDuration(100)
                    .setInterpolator(new AccelerateInterpolator())
                    .scaleY(1f)
                    .start();
        }
    }

    @Override
    public void hideHint() {
        if (testMode) {
            hintView.setVisibility(GONE);
            hintImage.setVisibility(GONE);
        }
    }

    /**
     * Takes effect at the next showRealDialog or hint call; turning it off does not hide a hint
     * that is already showing.
     */
    public void setTestMode(boolean t) {
        testMode = t;
    }
}
