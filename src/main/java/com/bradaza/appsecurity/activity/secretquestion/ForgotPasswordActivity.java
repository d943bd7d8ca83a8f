/*
 * Asks the stored secret question and, once it is answered correctly, lets the user set a new
 * passcode. An AnswerFragment shows the question and reports the typed answer through
 * onAnswerChanged, which hides the confirm button while the answer is empty. The confirm button
 * works in two steps tracked by setupPasscode. First it checks the answer with SettingsManager
 * and, on success, adds AnswerCorrectFragment and relabels itself. The next press opens
 * SetupChallengeActivity after a short unblock. setupPasscode is saved across recreation, so the
 * button resumes at the right step.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import java.util.concurrent.TimeUnit;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.activity.SetupChallengeActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.KeyboardHelper;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;
import com.bradaza.appsecurity.typography.TypefaceSpan;
import com.bradaza.appsecurity.view.ConfirmButton;

public class ForgotPasswordActivity extends BaseActivity implements AnswerFragment.Listener {
    @Bind(R.id.confirm_button)
    ConfirmButton mConfirmButton;
    /**
     * The question fragment. A wrong answer is shown through its showError.
     */
    private AnswerFragment mAnswerFragment;
    /**
     * Latest typed answer. It stays null until the fragment first reports one.
     */
    private String mAnswer;
    /**
     * False for the answer step and true once the answer has been accepted.
     */
    private boolean setupPasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        initActionBar();
        // The fragment is given the stored secret question. The typed answer comes back through
        // onAnswerChanged. After recreation the fragment manager restores it, first of its
        // fragments, and the saved state tells whether the answer was already right.
        if (savedInstanceState == null) {
            mAnswerFragment = AnswerFragment.newInstance(SettingsManager.with(this).getSecretQuestion());
            FragmentTransaction lFragmentTransaction = getSupportFragmentManager().beginTransaction();
            lFragmentTransaction.add(R.id.fragment_container, mAnswerFragment);
            lFragmentTransaction.commit();
        } else {
            // get(0) holds because the question fragment is always added before
            // AnswerCorrectFragment.
            mAnswerFragment = (AnswerFragment) getSupportFragmentManager().getFragments().get(0);
            setupPasscode = savedInstanceState.getBoolean("setup_passcode");
        }
        // After recreation in the second step the label is the setup text again, and the button is
        // not hidden before the fragment reports an answer.
        mConfirmButton.setText(getString(setupPasscode ? R.string.setup_passcode : R.string.confirm_answer));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("setup_passcode", setupPasscode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.enter(AnalyticsKeys.PWScreens.FORGOT_PASSWORD);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up sends the whole task to the back and hides the keyboard, but it does not
                // finish this activity.
                moveTaskToBack(true);
                KeyboardHelper.hide(this);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also finishes the activity, unlike Up.
        moveTaskToBack(true);
        KeyboardHelper.hide(this);
        finish();
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.forgot_password_title));
        // The span covers the whole title, from 0 to its length.
        s.setSpan(new TypefaceSpan(this, "GothamPro-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().show();
    }

    @Override
    public void onAnswerChanged(String pAnswer) {
        mAnswer = pAnswer;
        updateConfirm();
    }

    private void updateConfirm() {
        // The button is hidden for a null or empty answer, so a click can only come with some text
        // typed, or in the setup step.
        mConfirmButton.setVisibility(TextUtils.isEmpty(mAnswer) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.confirm_button)
    public void onConfirmClick(View pView) {
        if (setupPasscode) {
            Intent passcode = new Intent(this, SetupChallengeActivity.class);
            passcode.putExtra(SetupChallengeActivity.EXTRA_FROM_FORGOT, true);
            // Lifts the block on this app's own package until ten seconds from now (the current
            // time plus 10,000 ms), then opens the passcode setup and finishes.
            AppsManager.with(this).unBlock(getPackageName(), System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10));
            startActivity(passcode);
            finish();
        } else if (SettingsManager.with(this).isSecretAnswerCorrect(mAnswer)) {
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.SECRET_QUESTION, AnalyticsKeys.PWEvents.DONE,
                    AnalyticsKeys.PWActions.SUCCESS);
            KeyboardHelper.hide(this);
            // Turning off the animation first makes the bar disappear at once.
            getSupportActionBar().setShowHideAnimationEnabled(false);
            getSupportActionBar().hide();
            mConfirmButton.setText(getString(R.string.setup_passcode));
            // The next confirm press takes the first branch and skips the answer check.
            setupPasscode = true;
            FragmentTransaction lFragmentTransaction = getSupportFragmentManager().beginTransaction();
            lFragmentTransaction.add(R.id.fragment_container, new AnswerCorrectFragment());
            lFragmentTransaction.commit();
        } else {
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.SECRET_QUESTION, AnalyticsKeys.PWEvents.DONE,
                    AnalyticsKeys.PWActions.FAIL);
            showError();
        }
    }

    private void showError() {
        // Delegates to the question fragment, which owns the answer field.
        mAnswerFragment.showError();
    }


}
