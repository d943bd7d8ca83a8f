/*
 * A dimmed overlay offering not-now, settings and a don't-show-again checkbox, which forwards the
 * user's choices to a Listener. Tapping the not-now button, tapping the backdrop or releasing the
 * back key each calls onCancel. The settings button calls onSettings, and checkbox changes call
 * onNotShowPrefChanged with the new state.
 */
package com.bradaza.appsecurity.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.bradaza.appsecurity.R;

public class LockScreenOptionView extends FrameLayout {

    public interface Listener {
        void onCancel();

        void onNotShowPrefChanged(boolean checked);

        void onSettings();
    }

    /**
     * Set through setListener; the click and key paths skip the call while it is null.
     */
    private Listener listener;

    public LockScreenOptionView(Context context) {
        super(context);
        initView();
    }

    public LockScreenOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LockScreenOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the TargetApi mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LockScreenOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void initView() {
        inflate(getContext(), R.layout.view_lock_screen_option, this);
        // 0x88000000 is black at alpha 0x88, about 53% opaque, so the screen behind stays visible.
        setBackgroundColor(0x88000000);

        View notNow = findViewById(R.id.btn_not_now);
        View settings = findViewById(R.id.btn_settings);
        CheckBox notShowAgain = (CheckBox)findViewById(R.id.cb_not_show_again);

        notShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onNotShowPrefChanged(isChecked);
            }
        });

        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onCancel();
            }
        };

        notNow.setOnClickListener(cancelListener);
        // The whole frame shares the cancel listener, so a tap outside the buttons acts like not
        // now.
        setOnClickListener(cancelListener);
        settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onSettings();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on ACTION_UP so that one press sends one onCancel; the event still goes to
        // super afterwards.
        if(listener != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            listener.onCancel();
        }

        return super.dispatchKeyEvent(event);
    }
}
