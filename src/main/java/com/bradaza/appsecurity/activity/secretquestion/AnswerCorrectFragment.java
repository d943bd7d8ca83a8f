package com.bradaza.appsecurity.activity.secretquestion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;

/**
 * Shown over the answer once it is correct; the host's button then leads to passcode setup.
 */
public class AnswerCorrectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_answer_correct, container, false);
    }
}
