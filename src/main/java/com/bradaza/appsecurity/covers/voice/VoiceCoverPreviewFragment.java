/*
 * Previews the voice cover inside the base preview fragment by building a VoiceCoverView whose
 * listener shows the confirm prompt on a successful unlock and routes permission requests through
 * this fragment. The tutorial hint appears when the view is created and again after a cancel.
 * Results for request code 16 reach the sub view only when the first permission was granted.
 */
package com.bradaza.appsecurity.covers.voice;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.covers.BaseCoverPreviewFragment;
import com.bradaza.appsecurity.view.cover.VoiceCoverView;

public class VoiceCoverPreviewFragment extends BaseCoverPreviewFragment {

    @Override
    protected View getPreviewSubView(LayoutInflater pInflater) {
        VoiceCoverView lVoiceCoverView = new VoiceCoverView(getContext());
        lVoiceCoverView.setListener(new CoverListener() {
            @Override
            public void onCoverUnlockSuccess() {
                showConfirm();
            }

            // Failure and close do nothing, so only a successful unlock moves the preview on to
            // confirmation.
            @Override
            public void onCoverUnlockFailure() {
            }

            @Override
            public void onCoverClose() {

            }

            @Override
            public void requestPermission(String[] pPermissions, int requestCode) {
                // Requesting through the fragment sends the result to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(pPermissions, requestCode);
            }
        });
        return lVoiceCoverView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startTutorial();
    }

    private void startTutorial() {
        // mSubView must be a CoverController; VoiceCoverView is cast without a check.
        showHelp(R.drawable.ic_tutorial_tap,R.string.voice_cover_tutorial);
        ((CoverController) mSubView).showHint();
    }

    @Override
    protected Cover fillCover() {
        // The cover is returned as held, with nothing read from the preview.
        return mCover;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Showing the tutorial and hiding confirm resets the preview to its starting state.
        startTutorial();
        hideConfirm();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 16 is passed back unchanged to permissionGranted, so both must use
            // the same code.
            case 16:
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((CoverController) mSubView).permissionGranted(16);
                }
                break;
        }

    }
}
