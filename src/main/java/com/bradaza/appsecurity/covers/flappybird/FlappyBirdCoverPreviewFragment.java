/*
 * Builds the Flappy Bird cover preview inside the shared preview fragment. getPreviewSubView
 * creates the cover view, routes its unlock-success callback to showConfirm and hands it mCover.
 * Once the view exists, and again after each cancel, the sub view is asked to show its hint.
 */
package com.bradaza.appsecurity.covers.flappybird;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.covers.BaseCoverPreviewFragment;
import com.bradaza.appsecurity.view.cover.FlappyBirdCover;

public class FlappyBirdCoverPreviewFragment extends BaseCoverPreviewFragment {

    @Override
    protected View getPreviewSubView(LayoutInflater pInflater) {
        FlappyBirdCover lFlappyBirdCover = new FlappyBirdCover(getContext());
        // Only unlock success matters in the preview; the failure, permission and close callbacks
        // do nothing.
        lFlappyBirdCover.setListener(new CoverListener() {
            @Override
            public void onCoverUnlockSuccess() {
                showConfirm();
            }

            @Override
            public void onCoverUnlockFailure() {

            }

            @Override
            public void requestPermission(String[] pPermissions, int pCode) {

            }

            @Override
            public void onCoverClose() {

            }
        });
        lFlappyBirdCover.setCover(mCover);
        return lFlappyBirdCover;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupScore();
    }

    /**
     * Assumes mSubView implements CoverController; any other view type makes this cast throw
     * ClassCastException.
     */
    private void setupScore() {
        ((CoverController) mSubView).showHint();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        setupScore();
        hideConfirm();
    }
}
