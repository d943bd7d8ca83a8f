/*
 * Builds the question spinner from the secret_questions string array and forwards both the chosen
 * question and each edit of the answer field to the host activity. Both listeners are that
 * activity, set in onAttach and cleared in onDetach. Every callback checks for null, so events
 * that arrive after detaching are dropped.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.bradaza.appsecurity.R;

/**
 * Picks one of the secret questions and takes its answer. The host hears the question through
 * Listener and the answer through AnswerFragment.Listener.
 */
public class QuestionFragment extends Fragment {

    private Listener listener;
    private AnswerFragment.Listener answerListener;

    public static QuestionFragment newInstance() {
        return new QuestionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lView = inflater.inflate(R.layout.fragment_secret_question, container, false);
        // Final so the spinner listener can map a position back to its text. The array must hold
        // at least one question, or the index 0 read below throws.
        final String[] lQuestions = getResources().getStringArray(R.array.secret_questions);
        Spinner lSpinner = (Spinner) lView.findViewById(R.id.question_spinner);
        ArrayAdapter<String> lAdapter = new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_spinner_item, lQuestions);
        lAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lSpinner.setAdapter(lAdapter);
        // The first question is reported at once, so the host never keeps a null question.
        if (listener != null) {
            listener.onQuestionSelected(lQuestions[0]);
        }
        lSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onQuestionSelected(lQuestions[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        EditText lAnswer = (EditText) lView.findViewById(R.id.answer);
        lAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (answerListener != null) {
                    answerListener.onAnswerChanged(s.toString());
                }
            }
        });
        return lView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts sit in one try, so a host missing either interface fails here, at attach
        // time, with one message naming both.
        try {
            listener = (Listener) activity;
            answerListener = (AnswerFragment.Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Listener and AnswerFragment.Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        answerListener = null;
    }

    public interface Listener {
        void onQuestionSelected(String pQuestion);
    }
}
