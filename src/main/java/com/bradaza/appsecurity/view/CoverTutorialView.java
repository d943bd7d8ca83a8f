/*
 * An overlay that shows a hint icon and text and fades in and out. init inflates the layout and
 * leaves the view hidden. show fades it in over 200 ms; dismiss fades it out over 200 ms, then
 * hides it and tells the TutorialListener. setCover and show(int, int) choose the icon and text
 * before showing.
 */
package com.bradaza.appsecurity.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Cover;

public class CoverTutorialView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    public interface TutorialListener {
        void onTutorialDismissed();

        void onTutorialDismissClick();
    }

    @Bind(R.id.icon)
    protected ImageView iconImage;
    @Bind(R.id.text)
    protected TextView textView;
    private TutorialListener listener;

    /**
     * True while the fade-out runs, so repeated dismiss calls start only one fade and send only
     * one onTutorialDismissed.
     */
    private boolean animationRun;

    public CoverTutorialView(Context context) {
        super(context);
        init();
    }

    public CoverTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_cover_tutorial, this);
        setClickable(true);
        ButterKnife.bind(this);
        // setOnClickListener makes the view clickable, so setClickable(false) must come after it
        // to leave the overlay not clickable.
        setOnClickListener(this);
        setVisibility(GONE);
        setClickable(false);
        // The touch listener returns false, so touches still get the view's normal handling.
        setOnTouchListener(this);
    }

    public void show() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        // setListener(null) removes the dismiss listener from the view's shared animator, so the
        // end of a fade-in does not hide the view again.
        animate().alpha(1f).setDuration(200).setListener(null).start();
    }

    public void dismiss() {
        if(animationRun || getVisibility() == GONE)
            return;

        animationRun = true;
        animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if(listener != null)
                    listener.onTutorialDismissed();

                clearAnimation();
                // Resetting the flag lets a later dismiss run again after the next show.
                animationRun = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public void setCover(final Cover cover) {
        int resIcon = 0;
        String text = "";

        // Call and error covers use the swipe-right icon, voice uses swipe-up and fingerprint uses
        // tap. Any other cover leaves icon 0 and empty text.
        if(cover.getCover() == Cover.COVER_CALL) {
            text = getContext().getString(R.string.unknown_caller_cover_tutorial);
            resIcon = R.drawable.ic_tutorial_swiperight;
        } else  if(cover.getCover() == Cover.COVER_ERROR) {
            text = getContext().getString(R.string.error_cover_tutorial);
            resIcon = R.drawable.ic_tutorial_swiperight;
        } else if(cover.getCover() == Cover.COVER_VOICE) {
            text = getContext().getString(R.string.voice_cover_tutorial);
            resIcon = R.drawable.ic_tutorial_swipeup;
        } else if(cover.getCover() == Cover.COVER_FINGERPRINT) {
            text = getContext().getString(R.string.fingerprint_cover_tutorial);
            resIcon = R.drawable.ic_tutorial_tap;
        }

        iconImage.setImageResource(resIcon);
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
    }

    public void setListener(TutorialListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Takes resource ids for both the icon and the text, then fades in like show().
     */
    public void show(int pIconRes, int pTextRes) {
        iconImage.setImageResource(pIconRes);
        textView.setText(pTextRes);
        show();
    }
}
