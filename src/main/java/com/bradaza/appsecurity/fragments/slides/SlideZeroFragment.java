package com.bradaza.appsecurity.fragments.slides;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradaza.appsecurity.R;

/**
 * First intro slide: what the app does.
 */
public class SlideZeroFragment extends Fragment {

    private static final String ARG_TITLE = "param1";
    private static final String ARG_TEXT = "param2";

    /**
     * @param pTitle shown instead of the slide's own title; null keeps it
     * @param pText  shown instead of the slide's own text; null keeps it
     */
    public static SlideZeroFragment newInstance(String pTitle, String pText) {
        SlideZeroFragment fragment = new SlideZeroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, pTitle);
        args.putString(ARG_TEXT, pText);
        fragment.setArguments(args);
        return fragment;
    }

    public SlideZeroFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_zero, container, false);
        if (getArguments() != null) {
            String title = getArguments().getString(ARG_TITLE);
            String text = getArguments().getString(ARG_TEXT);
            if (title != null) {
                ((TextView) view.findViewById(R.id.title)).setText(title);
            }
            if (text != null) {
                ((TextView) view.findViewById(R.id.text)).setText(text);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Listener)) {
            throw new ClassCastException(activity.toString() + " must implement Listener");
        }
    }

    /**
     * Implemented by the hosts of this slide. The slide has no action of its own.
     */
    public interface Listener {
    }
}
