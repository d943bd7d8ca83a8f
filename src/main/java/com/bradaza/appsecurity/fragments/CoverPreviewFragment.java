/*
 * Previews one cover so the user can try it. The cover type comes from the fragment arguments, and
 * a matching cover view is built into the container with this fragment as its listener. Half a
 * second after the view appears, and again after a failed unlock or a cancel, the cover's hint and
 * the tutorial are shown. A successful unlock reveals the confirmation layout, and apply reports
 * to the host activity. The host must implement both Listener and FragmentAttacher. Permission
 * requests from the cover view are routed through the fragment, and the results are passed back to
 * it.
 */
package com.bradaza.appsecurity.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.fragments.intercom.FragmentAttacher;
import com.bradaza.appsecurity.view.CoverTutorialView;
import com.bradaza.appsecurity.view.cover.CallCoverView;
import com.bradaza.appsecurity.view.cover.ErrorCoverView;
import com.bradaza.appsecurity.view.cover.FingerprintCoverView;
import com.bradaza.appsecurity.view.cover.VoiceCoverView;

public class CoverPreviewFragment extends Fragment implements CoverListener, CoverTutorialView.TutorialListener {

    /**
     * Argument key under which newInstance stores the cover type.
     */
    private static final String ARG_PARAM1 = "param1";

    private Cover cover;
    @Bind(R.id.cover_container) protected FrameLayout coverContainer;
    @Bind(R.id.got_the_cover_layout) protected View confirmCoverView;
    @Bind(R.id.tutorial_view)  protected CoverTutorialView tutorialView;
    /**
     * The view built by createCoverView. The hint and permission calls cast it to CoverController,
     * so every cover view built here must implement that interface.
     */
    private View coverView;

    private Listener mListener;

    public CoverPreviewFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment CoverPreviewFragment.
     */
    public static CoverPreviewFragment newInstance(int coverType) {
        // The type travels in the arguments bundle, so a recreated fragment rebuilds the same
        // preview.
        CoverPreviewFragment fragment = new CoverPreviewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, coverType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, cover stays unset, and createCoverView reads it, so the fragment has
        // to be made through newInstance.
        if (getArguments() != null) {
            final int coverType = getArguments().getInt(ARG_PARAM1);

            // COVER_NONE has no view to preview, so it is rejected before a Cover is built.
            if (coverType == Cover.COVER_NONE) {
                throw new IllegalArgumentException("Cover type must not be 0. Secure that before calling CoverPreviewFragment");
            }

            cover = new Cover(coverType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_cover_preview, container, false);
        ButterKnife.bind(this, rootView);
        // Runs after bind because it needs coverContainer to be set.
        coverContainer.addView(createCoverView(inflater.getContext()));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set before the first hint is posted, so a dismiss click on the tutorial
        // can reach onTutorialDismissClick and hide the cover hint.
        tutorialView.setListener(this);
        tutorialView.setCover(cover);
        showCoverHint();
    }

    /**
     * Hides the confirmation and restarts the hint, so the user can try the unlock again.
     */
    @OnClick(R.id.cancel_button) protected void onCancelClick() {
        confirmCoverView.setVisibility(View.GONE);
        showCoverHint();
    }

    @OnClick(R.id.apply_button) protected void onApplyClick() {
        mListener.onPreviewFinished();
    }

    /**
     * Builds the view for the cover type, registers this fragment as its listener and keeps it in
     * coverView. For COVER_ERROR, the view runs in test mode and opens its dialog 500 ms later,
     * after it has been added to the container.
     */
    private View createCoverView(Context context) {
        if (cover.getCover() == Cover.COVER_FINGERPRINT) {
            final FingerprintCoverView view = new FingerprintCoverView(context);
            view.setListener(this);
            coverView = view;
        } else if (cover.getCover() == Cover.COVER_ERROR) {
            final ErrorCoverView view = new ErrorCoverView(context);
            view.setTestMode(true);
            view.setListener(this);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.showDialog();
                }
            }, 500);
            coverView = view;
        } else if (cover.getCover() == Cover.COVER_CALL) {
            final CallCoverView view = new CallCoverView(context);
            view.setListener(this);
            coverView = view;
        } else if (cover.getCover() == Cover.COVER_VOICE) {
            final VoiceCoverView view = new VoiceCoverView(context);
            view.setListener(this);
            coverView = view;
        }
        // If no branch matches, coverView keeps its previous value.
        return coverView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 16 is handled. When its first result is a grant, the same code is
        // passed back to the cover view.
        switch (requestCode) {
            case 16: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ((CoverController) coverView).permissionGranted(16);
                }
                break;
            }
        }
    }

    /**
     * Posts to the main thread with a 500 ms delay. The cover hint and the tutorial are shown
     * together each time the hint is restarted: on view creation, on cancel and on unlock failure.
     */
    private void showCoverHint() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((CoverController) coverView).showHint();
                tutorialView.show();
            }
        }, 500);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts have to succeed; a failure in either is rethrown as a ClassCastException
            // with the activity's name.
            mListener = (Listener) activity;
            ((FragmentAttacher) activity).onFragmentAttached(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach mListener is null, so onApplyClick relies on clicks arriving only while
        // attached.
        mListener = null;
    }

    @Override
    public void onCoverClose() {

    }

    @Override
    public void onCoverUnlockSuccess() {
        // Reveals the confirmation layout, which holds the cancel and apply buttons.
        confirmCoverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCoverUnlockFailure() {
        showCoverHint();
    }

    @Override
    public void requestPermission(String[] permission, int requestCode) {
        // Requested through the fragment, so the result arrives in this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onTutorialDismissed() {

    }

    @Override
    public void onTutorialDismissClick() {
        ((CoverController) coverView).hideHint();
    }

    /**
     * Implemented by the host activity to learn that the user applied the previewed cover.
     */
    public interface Listener {
        void onPreviewFinished();
    }

}
