/*
 * Previews the fingerprint cover. A FingerprintCoverView is built whose unlock success reveals the
 * confirm panel, and a tap tutorial is shown once the view is created. Cancelling notifies the
 * listener, restores the tutorial and hides the confirm panel.
 */
package com.bradaza.appsecurity.covers.fingerprint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.covers.BaseCoverPreviewFragment;
import com.bradaza.appsecurity.view.cover.FingerprintCoverView;

public class FingerprintCoverPreviewFragment extends BaseCoverPreviewFragment {
    @Override
    protected View getPreviewSubView(LayoutInflater pInflater) {
        FingerprintCoverView view = new FingerprintCoverView(getContext());
        // Close, failure and permission requests are left empty, so the preview reacts only to a
        // successful unlock.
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
        showCoverHint();
    }

    /**
     * Unlike the call and error previews, no hint is sent to the sub view, so FingerprintCoverView
     * is never cast to CoverController here.
     */
    private void showCoverHint() {
        showHelp(R.drawable.ic_tutorial_tap, R.string.fingerprint_cover_tutorial);
    }

    @Override
    public void onCancel() {
        // Listener first, then the tutorial comes back and the confirm panel shown by an earlier
        // unlock is hidden.
        super.onCancel();
        showCoverHint();
        hideConfirm();
    }
}
