/*
 * Previews the call cover. A CallCoverView is built whose unlock success reveals the confirm
 * panel. Once the view exists, a tap tutorial and the view's own hint are shown. Cancelling
 * restores that starting state so the user can try again.
 */
package com.bradaza.appsecurity.covers.call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.covers.BaseCoverPreviewFragment;
import com.bradaza.appsecurity.view.cover.CallCoverView;

public class CallCoverPreviewFragment extends BaseCoverPreviewFragment {
    @Override
    protected View getPreviewSubView(LayoutInflater pInflater) {
        CallCoverView view = new CallCoverView(getContext());
        // In preview only unlock success matters; close, failure and permission requests are
        // ignored.
        view.setListener(new CoverListener() {
            @Override
            public void onCoverClose() {
            }

            @Override
            public void onCoverUnlockSuccess() {
                showConfirm();
            }

            @Override
            public void onCoverUnlockFailure() {

            }

            @Override
            public void requestPermission(String[] permission, int requestCode) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored mSubView, which showCoverHint casts to
        // CoverController, so CallCoverView must implement that interface.
        showCoverHint();
    }

    private void showCoverHint() {
        showHelp(R.drawable.ic_tutorial_tap, R.string.unknown_caller_cover_tutorial);
        ((CoverController)mSubView).showHint();
    }

    @Override
    public void onCancel() {
        // Notifies the listener first, then restores the tutorial and hint and hides the confirm
        // panel that a successful unlock showed.
        super.onCancel();
        showCoverHint();
        hideConfirm();
    }
}
