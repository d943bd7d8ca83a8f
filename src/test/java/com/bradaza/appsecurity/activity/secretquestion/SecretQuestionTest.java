/*
 * Robolectric tests for saving a secret question and for the forgot-password screen that checks
 * it. The first test selects a question and types an answer, checking that the confirm button
 * shows only for a non-empty answer. It then confirms and reads the saved question and answer back
 * through SettingsManager. The second test stores a question directly, then answers wrong and
 * right, recreating the activity to check that the reached step survives. Since there is no
 * @Before, each test sets up its own state.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Device;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.SetupChallengeActivity;
import com.bradaza.appsecurity.core.utils.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J11: the secret question is saved with a non-empty answer. */
@RunWith(RobolectricTestRunner.class)
public class SecretQuestionTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test, whether it passes or fails.
        Singletons.reset();
    }

    @Test
    public void questionIsSavedWithItsAnswer() {
        Context lContext = RuntimeEnvironment.getApplication();
        SecretQuestionActivity lActivity = Robolectric.buildActivity(SecretQuestionActivity.class).setup().get();
        View lConfirm = lActivity.findViewById(R.id.confirm_button);
        assertEquals(View.GONE, lConfirm.getVisibility());

        // The expected text is item 2 of the same array, matching the spinner index selected next.
        String lQuestion = lContext.getResources().getStringArray(R.array.secret_questions)[2];
        ((Spinner) lActivity.findViewById(R.id.question_spinner)).setSelection(2);
        // The spinner reports its selection through a posted callback, which only runs when the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        EditText lAnswer = (EditText) lActivity.findViewById(R.id.answer);
        // The confirm button's visibility follows the answer text at once, without a looper idle.
        lAnswer.setText("Rex");
        assertEquals(View.VISIBLE, lConfirm.getVisibility());
        // an emptied answer can't be confirmed
        lAnswer.setText("");
        assertEquals(View.GONE, lConfirm.getVisibility());
        lAnswer.setText("Rex");

        // the ripple hands the click to its child
        ((ViewGroup) lConfirm.findViewById(R.id.ripple)).getChildAt(0).performClick();
        assertTrue(lActivity.isFinishing());
        // The question is saved as its full text from the array, not as an index.
        assertEquals(lQuestion, SettingsManager.with(lContext).getSecretQuestion());
        assertTrue(SettingsManager.with(lContext).isSecretAnswerCorrect("Rex"));
    }

    @Test
    public void forgotPasswordKeepsItsStepOverRotations() {
        // The question and answer are stored before the activity is built, so the screen has
        // something to check against.
        SettingsManager.with(RuntimeEnvironment.getApplication()).saveSecretQuestion("Favourite colour?", "blue");
        // One rotation happens before any input, so the answer and error views come from the
        // recreated activity.
        ActivityController<ForgotPasswordActivity> lController = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().recreate();
        ((EditText) lController.get().findViewById(R.id.answer)).setText("red");
        Device.tap(lController.get().findViewById(R.id.confirm_button));
        assertTrue(lController.get().findViewById(R.id.error).isShown());

        ((EditText) lController.get().findViewById(R.id.answer)).setText("blue");
        // After the right answer, the screen is recreated again. The confirm button must still
        // show, proving the step survived. Tapping it starts SetupChallengeActivity.
        Device.tap(lController.get().findViewById(R.id.confirm_button));
        lController.recreate();
        assertTrue(lController.get().findViewById(R.id.confirm_button).isShown());
        Device.tap(lController.get().findViewById(R.id.confirm_button));
        assertEquals(SetupChallengeActivity.class.getName(),
                shadowOf(lController.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
