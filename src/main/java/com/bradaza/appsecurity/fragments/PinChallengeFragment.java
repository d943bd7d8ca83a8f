/*
 * Shows a PIN pad and turns each entered PIN into a PIN challenge for the host activity, which
 * must implement AuthenticationChallengeListener. The starting status comes from the arguments.
 * Status 4 is shown as an error through setError; any other value is passed on to the pad.
 */
package com.bradaza.appsecurity.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.view.PinKeyboardInput;

public class PinChallengeFragment extends Fragment implements PinKeyboardInput.InputListener {

    private static final String ARG_PARAM1 = "param1";

    /**
     * Stays -1 when the fragment has no arguments.
     */
    private int status = -1;

    @Bind (R.id.pin_pad) protected PinKeyboardInput pinPad;

    public PinChallengeFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment PinChallengeFragment.
     */
    public static PinChallengeFragment newInstance(int status) {
        PinChallengeFragment fragment = new PinChallengeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_pin, container, false);
        ButterKnife.bind(this, rootView);
        // Applied right after bind, because setStatus calls the bound pinPad.
        setStatus(status);
        // Sets the status, pins and pads top paddings; the fourth value is 0.
        pinPad.updatePadding(getResources().getDimensionPixelOffset(R.dimen.auth_pin_status_padding_top),
                getResources().getDimensionPixelOffset(R.dimen.auth_pin_pins_padding_top),
                getResources().getDimensionPixelOffset(R.dimen.auth_pin_pads_padding_top),
                0);
        pinPad.enableHapticFeedback(SettingsManager.with(getContext()).isHapticFeedbackEnabled());
        pinPad.applyAccentColor();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set only once the view exists, so pin events start arriving after that.
        pinPad.setListener(this);
    }

    @Override
    public void onForgotPassword() {

    }

    public void setStatus(int status) {
        // Only 4 takes the error path; every other status, including the default -1, goes to
        // setStatus.
        if (status == 4) {
            pinPad.setError(true);
        } else {
            pinPad.setStatus(status);
        }
    }

    @Override
    public void onPinEntered(String pin) {
        final Challenge challenge = Challenge.newPinChallenge(pin);
        // The pad is cleared before the challenge is sent, and the challenge is dropped if the
        // fragment has no activity.
        pinPad.clear();
        if (getActivity() != null) {
            ((AuthenticationChallengeListener) getActivity()).onChallengeReceived(challenge);
        }
    }

}
