/*
 * Starts the about screen directly and checks that its label shows the package's version name
 * through the version_name string, and that the terms and privacy buttons each start a view intent
 * whose path ends in the matching page. The shared singleton state is reset after the test.
 */
package com.bradaza.appsecurity.activity.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.Singletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen that nothing opens, started by its intent (J27). */
@RunWith(RobolectricTestRunner.class)
public class UnstartedAboutScreenTest {

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTermsAndPrivacy() throws Exception {
        Activity lAbout = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Reads the version from the package manager, so the expected text comes from the same
        // data the label shows.
        String lVersion = lAbout.getPackageManager().getPackageInfo(lAbout.getPackageName(), 0).versionName;

        TextView lLabel = (TextView) lAbout.findViewById(R.id.version_label);
        // version_name is a format string; the version is passed as its only argument.
        assertEquals(lAbout.getString(R.string.version_name, lVersion), lLabel.getText().toString());

        lAbout.findViewById(R.id.tos_button).performClick();
        Intent lTerms = shadowOf(lAbout).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, lTerms.getAction());
        // The link is passed as the assert message, so a failure prints the actual link.
        assertTrue(lTerms.getDataString(), lTerms.getData().getPath().endsWith("/terms.html"));

        // Idling the main looper between the two clicks is needed; without it the second click is
        // not handled.
        shadowOf(Looper.getMainLooper()).idle();
        lAbout.findViewById(R.id.pp_button).performClick();
        Intent lPrivacy = shadowOf(lAbout).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, lPrivacy.getAction());
        assertTrue(lPrivacy.getDataString(), lPrivacy.getData().getPath().endsWith("/privacy.html"));
    }
}
