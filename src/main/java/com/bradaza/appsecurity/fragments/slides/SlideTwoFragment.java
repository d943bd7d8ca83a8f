package com.bradaza.appsecurity.fragments.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;

/**
 * Intro slide about covers, the fake screens shown in front of the lock.
 */
public class SlideTwoFragment extends Fragment {

    public SlideTwoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide_two, container, false);
    }
}
