package com.bradaza.appsecurity.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.fragments.intercom.FragmentAttacher;

/**
 * Explains what a cover is. The host's own confirm button leaves it.
 */
public class CoverHelpFragment extends Fragment {

    public CoverHelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cover_help, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host blocks page changes until the new page reports it is attached.
        if (activity instanceof FragmentAttacher) {
            ((FragmentAttacher) activity).onFragmentAttached(this);
        }
    }
}
