/*
 * Shows a slide with a title and a protect button, and animates the button in with expanding
 * circle ripples. The "param1" argument can hide the title. revealButton scales the button to full
 * size, then after 400 ms starts a ripple cycle that a main-thread Handler repeats every 3000 ms
 * until stopRipples runs or the fragment detaches. Ripple views are added to rootLayout and kept
 * in a list, so each cycle can remove the views from the one before. Pressing the button calls
 * onProtect on the host activity, which must implement Listener.
 */
package com.bradaza.appsecurity.fragments.slides;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class create for showing third slide.
 */
public class SlideThreeFragment extends Fragment {

    @Bind(R.id.title)
    protected TextView title;

    @Bind(R.id.button_protect)
    protected View protectButton;

    @Bind(R.id.root_layout)
    protected RelativeLayout rootLayout;

    /**
     * Read from the "param1" argument. True hides the title and leaves the button at full scale;
     * false shrinks the button to 60% so animateButtonIn can grow it.
     */
    private boolean hideTitle = false;
    private boolean startOnAttach = false;

    /**
     * Set in onViewCreated. addRipple adds no views before then, because rootLayout and
     * protectButton are not bound yet.
     */
    private boolean viewCreated = false;

    /**
     * Ripples added since the last clearRipples. They are kept so the next cycle can remove the
     * old views from rootLayout.
     */
    private List<View> ripples = new ArrayList<>();

    Runnable startRipplesRunnable = new Runnable() {
        @Override
        public void run() {
            startRipples();
        }
    };

    Runnable addRippleRunnable = new Runnable() {
        @Override
        public void run() {
            addRipple();
        }
    };
    /**
     * Bound to the main looper, so the posted runnables run on the UI thread, where the views can
     * be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Listener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hideTitle = getArguments().getBoolean("param1");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds again on every resume while a view exists, pointing the fields at that view's
        // children.
        if(getView()!=null){
            ButterKnife.bind(this,getView());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_slide_three, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;

        if(hideTitle){
            title.setVisibility(View.GONE);
        }else{
            // Starting at 0.6 scale lets animateButtonIn grow the button to 1.0. When the title is
            // hidden, the button stays at full size.
            protectButton.setScaleX(0.6f);
            protectButton.setScaleY(0.6f);
        }
    }

    public void animateButtonIn(){
        protectButton.animate().scaleX(1f).scaleY(1f).setDuration(400).start();
    }

    /**
     * Does nothing until the button is bound. The 400 ms delay matches the scale animation, so
     * ripples start once the button reaches full size.
     */
    public void revealButton(){
        if(null != protectButton) {
            animateButtonIn();
            handler.postDelayed(startRipplesRunnable, 400);
        }
    }

    /**
     * One cycle adds three ripples, at 0, 400 and 800 ms, and restarts at 3000 ms. Each ripple
     * animates for 1000 ms, so the last one fades out by 1800 ms, before clearRipples removes them
     * all.
     */
    public void startRipples(){
        clearRipples();
        addRipple();
        handler.postDelayed(addRippleRunnable, 400);
        handler.postDelayed(addRippleRunnable, 800);
        handler.postDelayed(startRipplesRunnable, 3000);
    }

    /**
     * Cancels every pending post of both runnables. A ripple animation that is already running
     * still plays to its end on its view.
     */
    public void stopRipples(){
        handler.removeCallbacks(startRipplesRunnable);
        handler.removeCallbacks(addRippleRunnable);
    }

    public void addRipple(){
        // Skips posts that run after the fragment leaves its activity or before its view exists. A
        // skipped ripple is dropped and not retried.
        if(!isDetached() && viewCreated && getActivity()!=null) {
            View ripple = new View(getActivity());
            // 150 dp in pixels, for example 450 px at density 3. Half of that size is the corner
            // radius, which makes the 1-pixel stroke a circle.
            int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150,getResources().getDisplayMetrics());
            GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.TRANSPARENT,Color.TRANSPARENT});
            shape.setStroke(1, getResources().getColor(R.color.blue));
            shape.setCornerRadius(size/2f);
            ripple.setBackgroundDrawable(shape);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size,size);
            // The margins copy the button's current x and y, so the circle starts at the button's
            // top-left corner, not at its centre.
            params.leftMargin = (int) protectButton.getX();
            params.topMargin = (int) protectButton.getY();
            ripple.setLayoutParams(params);
            rootLayout.addView(ripple);

            // Doubles in size while fading to transparent over one second. The view stays in
            // rootLayout until clearRipples removes it.
            ripple.animate().scaleX(2).scaleY(2).alpha(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(1000).start();
            ripples.add(ripple);
        }
    }

    public void clearRipples(){
        for(View ripple : ripples){
            rootLayout.removeView(ripple);
        }
        ripples.clear();
    }

    /**
     * Does nothing after onDetach has cleared the listener.
     */
    @OnClick(R.id.button_protect)
    public void onButtonPressed(){
        if(listener!=null){
            listener.onProtect();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws the cast failure again with the activity's name in the message, so a host without
        // Listener fails at attach time.
        try {
            listener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listener");
        }
        if(startOnAttach) {
            startRipples();
        }
    }

    @Override
    public void onDetach() {
        // Cancels pending ripple posts before detaching, so no later post runs for a fragment that
        // has no activity.
        stopRipples();
        super.onDetach();
        listener = null;
    }

    public interface Listener {
        void onProtect();
    }
}
