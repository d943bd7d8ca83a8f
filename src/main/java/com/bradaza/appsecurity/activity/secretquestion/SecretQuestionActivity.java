/*
 * Lets the user choose a secret question and type its answer, then stores both. onCreate inflates
 * the layout, binds the confirm button, shows a QuestionFragment and sets up the button. The
 * callbacks onQuestionSelected and onAnswerChanged fill mQuestion and mAnswer. The button appears
 * only once the answer is non-empty. Pressing it saves the pair through SettingsManager, hides the
 * keyboard and closes the screen, while analytics enter and leave calls bracket each resumed
 * period.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.core.utils.KeyboardHelper;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;
import com.bradaza.appsecurity.typography.TypefaceSpan;
import com.bradaza.appsecurity.view.ConfirmButton;

public class SecretQuestionActivity extends BaseActivity
    implements AnswerFragment.Listener, QuestionFragment.Listener {
  @Bind(R.id.confirm_button)
  ConfirmButton mConfirmButton;

  /**
   * Latest text from onAnswerChanged; null until the first change, which keeps the confirm button
   * hidden.
   */
  private String mAnswer;
  /**
   * Set by onQuestionSelected and saved together with mAnswer when the user confirms.
   */
  private String mQuestion;

  @Override protected void onResume() {
    super.onResume();
    AnalyticsHelper.enter(AnalyticsKeys.PWScreens.SECRET_QUESTION);
  }

  @Override protected void onPause() {
    super.onPause();
    AnalyticsHelper.leave(AnalyticsKeys.PWScreens.SECRET_QUESTION);
  }

  @OnClick(R.id.confirm_button)
  public void onConfirmAnswer(View pView) {
    AnalyticsHelper.event(AnalyticsKeys.PWScreens.SECRET_QUESTION, AnalyticsKeys.PWEvents.CLICK,
        AnalyticsKeys.PWActions.DONE);
    Toast.makeText(this, getString(R.string.secret_question_saved), Toast.LENGTH_LONG).show();
    // Saves whatever the two fields hold at this moment; the click can only happen while mAnswer
    // is non-empty, because the button is otherwise GONE.
    SettingsManager.with(this).saveSecretQuestion(mQuestion, mAnswer);
    hideKeyboard();
    finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_secret_question);
    ButterKnife.bind(this);
    // updateConfirm has to run after ButterKnife.bind, because it reads mConfirmButton, which is
    // still null before binding.
    fillState();
    // mAnswer is still null here, so the button starts hidden.
    updateConfirm();
  }

  /**
   * backStack is false, so the replace is not added to the back stack and Back leaves the activity
   * instead of undoing the fragment change.
   */
  private void fillState() {
    boolean backStack = false;
    updateActionBar(R.string.secret_question);
    Fragment fragment = QuestionFragment.newInstance();
    if (fragment != null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.fragment_container, fragment, "question");
      if (backStack) {
        transaction.addToBackStack(null);
      }
      transaction.commit();
    }
  }

  private void hideKeyboard() {
    KeyboardHelper.hide(this);
  }

  private void updateActionBar(int pTitleRes) {
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    // The TypefaceSpan covers the whole title, from 0 to its length, so the entire title is drawn
    // in the named font.
    SpannableString s = new SpannableString(getString(pTitleRes));
    s.setSpan(new TypefaceSpan(this, "GothamPro-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    getSupportActionBar().setTitle(s);
    getSupportActionBar().show();
    invalidateOptionsMenu();
  }

  /**
   * Uses GONE rather than INVISIBLE, so the hidden button takes no layout space while the answer
   * is null or empty, for example after the field is cleared.
   */
  public void updateConfirm() {
    mConfirmButton.setText(getString(R.string.confirm_answer));
    mConfirmButton.setVisibility(TextUtils.isEmpty(mAnswer) ? View.GONE : View.VISIBLE);
    invalidateOptionsMenu();
  }

  @Override public void onQuestionSelected(String pQuestion) {
    mQuestion = pQuestion;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
      // The up arrow enabled in updateActionBar closes the screen without saving anything.
      case android.R.id.home:
        finish();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  /**
   * Each change of the answer text re-evaluates the confirm button.
   */
  @Override public void onAnswerChanged(String pAnswer) {
    mAnswer = pAnswer;
    updateConfirm();
  }
}
