/*
 * Drives the feedback screen against a local server that records each request. One test expects
 * sent text to arrive as a POST and close the screen with a toast. Another stops the server first
 * and expects the failure toast, with the screen still open. A third sends an empty field and
 * expects no request.
 */
package com.bradaza.appsecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.net.LocalServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/** J17: the feedback screen sends the text to the feedback server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule and server.
     */
    @Rule
    public LocalServerRule mServer = new LocalServerRule();

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void sendsTheTextAndShowsSent() throws Exception {
        final FeedbackActivity lActivity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) lActivity.findViewById(R.id.feedback_field)).setText("Love the covers");

        shadowOf(lActivity).clickMenuItem(R.id.action_send);
        // The send finishes later than the click, so the test waits for the activity to finish
        // before asserting.
        LocalServerRule.waitFor(() -> lActivity.isFinishing());

        assertTrue(lActivity.isFinishing());
        assertEquals(lActivity.getString(R.string.feedback_is_sent), ShadowToast.getTextOfLatestToast());
        // The recorded request is URL-decoded, so a space sent as + or %20 matches the plain text
        // below.
        String lRequest = URLDecoder.decode(mServer.server().requests().get(0), "UTF-8");
        // Only the text up to the opening bracket is fixed; what follows inside the brackets is
        // not checked.
        assertTrue(lRequest, lRequest.startsWith("POST /feedback?text=Love the covers ["));
    }

    @Test
    public void serverDownShowsTheFailureAndKeepsTheText() throws Exception {
        final FeedbackActivity lActivity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText lField = (EditText) lActivity.findViewById(R.id.feedback_field);
        lField.setText("Love the covers");
        // The server is stopped before the click, so the send fails.
        mServer.server().stop();

        shadowOf(lActivity).clickMenuItem(R.id.action_send);
        // Any toast ends the wait; the assertion then checks that it is the failure message.
        LocalServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(lActivity.getString(R.string.unable_to_send_feedback_internet_failure), ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open and the field is still enabled and filled, so the user
        // can send again.
        assertFalse(lActivity.isFinishing());
        assertTrue(lField.isEnabled());
        assertEquals("Love the covers", lField.getText().toString());
    }

    @Test
    public void emptyTextIsNotSent() {
        FeedbackActivity lActivity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        shadowOf(lActivity).clickMenuItem(R.id.action_send);

        assertEquals(lActivity.getString(R.string.please_enter_feedback_text), ShadowToast.getTextOfLatestToast());
        // The check runs right after the click: an empty field is refused before anything reaches
        // the server.
        assertTrue(mServer.server().requests().isEmpty());
    }
}
