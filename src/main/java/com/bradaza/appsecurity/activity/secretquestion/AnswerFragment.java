/*
 * Shows one secret question and collects its typed answer. newInstance stores the question in the
 * arguments bundle, onCreate reads it back, and onCreateView binds the views, shows the question
 * and passes each change of the answer field to the host activity, which onAttach requires to
 * implement Listener. Each change also hides the error view, which the host can show again through
 * showError. The keyboard is raised shortly after the view is built and again when the question
 * area is tapped.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AnswerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AnswerFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String question;
    private String secondParam;

    @Bind(R.id.question)
    TextView mQuestion;

    @Bind(R.id.answer)
    EditText mAnswer;

    @Bind(R.id.error)
    View mError;
    private boolean viewCreated = false;
    private Handler uiHandler;
    private Listener listener;

    public AnswerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param pQuestion Parameter 1.
     * @return A new instance of fragment AnswerFragment.
     */
    public static AnswerFragment newInstance(String pQuestion) {
        AnswerFragment fragment = new AnswerFragment();
        Bundle args = new Bundle();
        // Only the question is stored, under ARG_PARAM1; keeping it in the arguments bundle lets
        // the fragment read it again if the system recreates it through the empty constructor.
        args.putString(ARG_PARAM1, pQuestion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor; question then
        // stays null and the question text view is given null.
        if (getArguments() != null) {
            question = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @OnClick(R.id.question_wrapper)
    public void onClickFocus(View pView) {
        mAnswer.requestFocus();
        showKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View lView = inflater.inflate(R.layout.fragment_secret_question_answer, container, false);
        // The @Bind fields stay null until this call, so mQuestion, mAnswer and mError must not be
        // used before it.
        ButterKnife.bind(this, lView);
        mQuestion.setText(question);
        mAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // listener is cleared in onDetach, so changes made after detaching are not passed
                // on.
                if (listener != null){
                    listener.onAnswerChanged(s.toString());
                }
                // Any edit hides the error, so an error shown through showError lasts only until
                // the user changes the answer.
                hideError();
            }
        });
        mAnswer.requestFocus();
        // The keyboard request runs 500 ms after focusing the field; showKeyboard skips it if the
        // fragment has no activity by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        },500);
        return lView;
    }

    private void hideError() {
        mError.setVisibility(View.GONE);
    }

    private void showKeyboard() {
        if (getActivity() != null){
            InputMethodManager lInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            lInputMethodManager.showSoftInput(mAnswer, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        uiHandler = new Handler(Looper.getMainLooper());
        try {
            // A host that does not implement Listener makes the cast fail, and the rethrown
            // exception names that activity, so attaching fails at once.
            listener = (Listener) activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Requires onCreateView to have run, since mError is null until the views are bound.
     */
    public void showError() {
        mError.setVisibility(View.VISIBLE);
    }

    /**
     * The host gets the whole current answer text, not just the changed part, on every edit.
     */
    public interface Listener{
        void onAnswerChanged(String pString);
    }


}
