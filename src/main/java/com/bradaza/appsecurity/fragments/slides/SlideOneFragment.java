package com.bradaza.appsecurity.fragments.slides;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bradaza.appsecurity.R;

/**
 * Last intro slide, with the button that leads on. In the intro slides it asks for the apps to
 * protect; in the simple wizard it ends the wizard.
 */
public class SlideOneFragment extends Fragment {

    private static final String ARG_FINISH = "param1";

    private boolean finish;
    private Listener listener;

    /**
     * @param pFinish true when the button ends the wizard instead of asking for apps
     */
    public static SlideOneFragment newInstance(boolean pFinish) {
        SlideOneFragment fragment = new SlideOneFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FINISH, pFinish);
        fragment.setArguments(args);
        return fragment;
    }

    public SlideOneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            finish = getArguments().getBoolean(ARG_FINISH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_one, container, false);
        Button button = (Button) view.findViewById(R.id.button_next);
        if (finish) {
            ((TextView) view.findViewById(R.id.title)).setText(R.string.slide_one_wizard_title);
            ((TextView) view.findViewById(R.id.text)).setText(R.string.slide_one_wizard_text);
            button.setText(R.string.slide_one_wizard_button);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonPressed();
            }
        });
        return view;
    }

    private void onButtonPressed() {
        if (listener != null) {
            if (finish) {
                listener.finishTutorial();
            } else {
                listener.onAddRequested();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Each host handles the step its flow has: the intro slides ask for the apps to protect, the
     * simple wizard ends. The other step does nothing there.
     */
    public interface Listener {
        default void onAddRequested() {
        }

        default void finishTutorial() {
        }
    }
}
