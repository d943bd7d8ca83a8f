/*
 * Checks that opening a screen and sending an event reach both the Google Analytics tracker and
 * the Mixpanel instance, by reading the last hit and the last event those objects record. setUp
 * takes the same tracker and Mixpanel instance the app uses and clears what they last recorded.
 * After that, only calls made by the test can satisfy or fail the assertions.
 */
package com.bradaza.appsecurity.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.activity.FeedbackActivity;
import com.bradaza.appsecurity.utils.Mixpanel;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private Tracker mTracker;
    private MixpanelAPI mMixpanel;

    @Before
    public void setUp() {
        Context lContext = RuntimeEnvironment.getApplication();
        // the GA tracker MainApplication registers, and the Mixpanel instance its delegate uses
        mTracker = GoogleAnalytics.getInstance(lContext).newTracker("YOUR_GA_TRACKING_ID");
        mMixpanel = Mixpanel.get(lContext);
        // Cleared so that anything recorded while the app started cannot pass the checks. It also
        // means a later null proves nothing was sent.
        mTracker.lastHit = null;
        mMixpanel.lastEvent = null;
        mMixpanel.lastProperties = null;
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void openingAScreenReachesBothDelegates() {
        // setup() takes the activity through create, start and resume. Opening it must give GA a
        // Screen/Open hit labelled FeedbackScreen and give Mixpanel a Page View event with Page
        // and Status properties.
        Robolectric.buildActivity(FeedbackActivity.class).setup();

        assertEquals("Screen", mTracker.lastHit.get("category"));
        assertEquals("Open", mTracker.lastHit.get("action"));
        assertEquals("FeedbackScreen", mTracker.lastHit.get("label"));
        assertEquals("Page View", mMixpanel.lastEvent);
        assertEquals("FeedbackScreen", mMixpanel.lastProperties.get("Page"));
        assertEquals("Open", mMixpanel.lastProperties.get("Status"));
    }

    @Test
    public void anEventKeepsItsOptionsAndNoScreenIsDropped() {
        // The assertions below fix what this one call records. On the GA side these are the
        // category, the action and the "3" option as label. On the Mixpanel side they are Button,
        // Page HomeScreen and the same Label.
        AnalyticsHelper.event(20, 15, -1, "number", "3");
        assertEquals("Viral", mTracker.lastHit.get("category"));
        assertEquals("Send Invites", mTracker.lastHit.get("action"));
        assertEquals("3", mTracker.lastHit.get("label"));
        assertEquals("Send Invites", mMixpanel.lastProperties.get("Button"));
        assertEquals("HomeScreen", mMixpanel.lastProperties.get("Page"));
        assertEquals("3", mMixpanel.lastProperties.get("Label"));

        mTracker.lastHit = null;
        mMixpanel.lastEvent = null;
        // Both the hit and the event were nulled just above, so any call made by enter(-1) or
        // back(-1) to either side would show up in the two null checks.
        AnalyticsHelper.enter(-1);
        AnalyticsHelper.back(-1);
        assertNull(mTracker.lastHit);
        assertNull(mMixpanel.lastEvent);
    }
}
