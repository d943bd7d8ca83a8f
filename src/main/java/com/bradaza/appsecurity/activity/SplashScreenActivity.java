/*
 * Shows a splash screen that fades in a pattern and grows the logo in, then opens SlidesActivity
 * and finishes. onCreate sets the hidden starting state, onResume posts the animation and
 * navigation runnables on one main-looper handler, and onPause removes them. Leaving before 2500
 * ms therefore cancels navigation, and returning restarts the timing. onResume and onPause also
 * register and clear this activity with AppsManager.
 */
package com.bradaza.appsecurity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.AppsManager;

public class SplashScreenActivity extends Activity {

    @Bind(R.id.logo)
    protected ImageView imageView;
    @Bind(R.id.pattern_view)
    protected ImageView patternView;
    /**
     * One shared handler lets onPause cancel every pending runnable with a null token.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Starting values that the runnable at 500 ms animates to full scale and opacity.
        imageView.setScaleX(0.1f);
        imageView.setScaleY(0.1f);
        imageView.setAlpha(0f);
        patternView.setAlpha(0f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; onPause removes the pair of delayed runnables posted here.
        startAnimations();
        AppsManager.with(this).setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        AppsManager.with(this).clearCurrentActivity(this);
    }

    private void startAnimations() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pattern fades in over 500 ms; the logo scales from 0.1 to 1 and fades in over
                // 1000 ms, ending at 1500 ms after resume.
                patternView.animate().alpha(1f).setDuration(500).start();
                imageView.animate().scaleX(1f).scaleY(1f)
                        .setInterpolator(new DecelerateInterpolator())
                        .alpha(1f).setDuration(1000).start();
            }
        }, 500);
        // Fires at 2500 ms, which is 1000 ms after the logo animation ends. The splash finishes
        // once the slides are open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openSlides();
            }
        }, 2500);
    }

    /**
     * Finishing removes the splash from the back stack, so back from the slides does not return
     * here.
     */
    private void openSlides() {
        Intent lIntent = new Intent(this, SlidesActivity.class);
        startActivity(lIntent);
        finish();
    }

}
