/*
 * Shows a pattern pad and turns each completed pattern into a pattern challenge for the host
 * activity, which must implement AuthenticationChallengeListener. The arguments give the pad's
 * starting status and whether the full-screen paddings are used. Patterns shorter than
 * PATTERN_MIN_LENGTH points are cleared and the pad's status is reset to 0 instead of being sent.
 */
package com.bradaza.appsecurity.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.eftimoff.patternview.PatternView;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.view.PatternPadInput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatternChallengeFragment extends Fragment implements PatternView.OnPatternDetectedListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_LOGO_PACKAGE = "arg_logo_package";

    /**
     * Fewest points a pattern needs before it is sent as a challenge.
     */
    private static final int PATTERN_MIN_LENGTH = 4;

    private static final Logger logger = LoggerFactory.getLogger(PatternChallengeFragment.class);

    @Bind(R.id.pattern_pad_view) protected PatternPadInput patternView;

    private boolean fullScreen;
    /**
     * Stays -1 when the fragment has no arguments.
     */
    private int status = -1;


    public PatternChallengeFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment PatternChallengeFragment.
     */
    public static PatternChallengeFragment newInstance(int status, boolean fullscreen, String pLogoPackage) {
        PatternChallengeFragment fragment = new PatternChallengeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, status);
        args.putBoolean(ARG_PARAM2, fullscreen);
        args.putString(ARG_LOGO_PACKAGE, pLogoPackage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the three-argument form with fullscreen set to false.
     */
    public static PatternChallengeFragment newInstance(int status, String pLogoPackage) {
        return newInstance(status, false, pLogoPackage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The status passed to newInstance becomes the pad's initial status.
            status = getArguments().getInt(ARG_PARAM1);
            fullScreen = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pattern, container, false);
        ButterKnife.bind(this, rootView);
        patternView.setOnPatternDetectedListener(this);
        patternView.enableHapticFeedback(SettingsManager.with(getContext()).isHapticFeedbackEnabled());
        patternView.setActiveOverlay(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.pattern_active_overlay));
        patternView.setDrawLineBehind(true);
        // The first and third values are the status and pad top paddings; the full-screen layout
        // uses its own pair of dimensions.
        if (!fullScreen) {
            patternView.updatePaddings(getResources().getDimensionPixelOffset(R.dimen.auth_pattern_status_padding_top), 0, getResources().getDimensionPixelOffset(R.dimen.auth_pattern_pad_padding_top));
        } else {
            patternView.updatePaddings(getResources().getDimensionPixelOffset(R.dimen.auth_full_pattern_status_padding_top), 0, getResources().getDimensionPixelOffset(R.dimen.auth_full_pattern_pad_padding_top));
        }

        final int color = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.blue);
        patternView.applyColor(color);

        // Applied only now, because setStatus needs the bound patternView.
        setStatus(status);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPatternDetected() {
        // A 3-point pattern is cleared and the status set to 0; a pattern of 4 or more points
        // becomes a challenge.
        if (patternView.getPatternLegth() < PATTERN_MIN_LENGTH) {
            patternView.clearPattern();
            patternView.setStatus(0);
        } else {
            // The pattern string is read before clearPattern, so the challenge holds the drawn
            // pattern.
            final Challenge challenge = Challenge.newPatternChallenge(patternView.getPatternString());
            patternView.clearPattern();
            // With no activity, for example after detach, the challenge is dropped.
            if (getActivity() != null) {
                ((AuthenticationChallengeListener) getActivity()).onChallengeReceived(challenge);
            }
        }
    }

    /**
     * Calls the pad directly, so it works only after onCreateView has bound patternView.
     */
    public void setStatus(int status) {
        patternView.setStatus(status);
    }

}
