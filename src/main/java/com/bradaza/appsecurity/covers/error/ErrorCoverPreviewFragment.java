/*
 * Previews the error cover for the selected app. An ErrorCoverView is built for that package with
 * test mode on, and its unlock success reveals the confirm panel. Half a second after the view is
 * created, it is asked to show its dialog. Cancelling notifies the listener, then shows the
 * tutorial and the view's hint and hides the confirm panel.
 */
package com.bradaza.appsecurity.covers.error;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.covers.BaseCoverPreviewFragment;
import com.bradaza.appsecurity.view.cover.ErrorCoverView;

public class ErrorCoverPreviewFragment extends BaseCoverPreviewFragment {
    @Override
    protected View getPreviewSubView(LayoutInflater pInflater) {
        ErrorCoverView view = new ErrorCoverView(getContext());
        // mAppPackage was read from the arguments in onCreate, which runs before onCreateView, so
        // it is already set here.
        view.setAppId(mAppPackage);
        view.setTestMode(true);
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

        // Posts to the main thread with a 500 ms delay; the Runnable reads mSubView when it fires,
        // not when it is posted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ErrorCoverView)mSubView).showDialog();
            }
        }, 500);
    }

    /**
     * Unlike the call preview, this is not run on view creation; only a cancel brings up the
     * tutorial and hint.
     */
    private void showCoverHint() {
        showHelp(R.drawable.ic_tutorial_tap, R.string.error_cover_tutorial);
        ((CoverController)mSubView).showHint();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        showCoverHint();
        hideConfirm();
    }
}
