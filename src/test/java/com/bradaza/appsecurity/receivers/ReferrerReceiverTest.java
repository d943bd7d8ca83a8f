/*
 * Checks that an install-referrer broadcast reaches every receiver this app registers for it, and
 * that only a referrer of the partner form is sent on to the local server as a signed GET request.
 * install sends the broadcast and drains the main looper, so each receiver's lastIntent is set by
 * the time it returns. The test then polls the server rule for the request, which can arrive after
 * the broadcast has been handled.
 */
package com.bradaza.appsecurity.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.net.LocalServerRule;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.mixpanel.android.mpmetrics.InstallReferrerReceiver;
import com.quantcast.measurement.service.QCReferrerReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import d.a.b.q;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {
    private Context mContext;
    @Rule
    public LocalServerRule mServer = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    /** Play's broadcast after an install, delivered to the receivers the manifest declares. */
    private Intent install(String pReferrer) {
        Intent lIntent = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(mContext.getPackageName()).putExtra("referrer", pReferrer);
        mContext.sendBroadcast(lIntent);
        shadowOf(Looper.getMainLooper()).idle();
        return lIntent;
    }

    @Test
    public void referrerGoesToEachSdkAndASignedPostback() throws Exception {
        String lReferrer = "0a1b-2c3d-4e5f-6a7b-8c9d0e";
        // The first referrer does not have the partner form: it still reaches the receivers but
        // must never be posted, which the later size check of 1 proves. The second broadcast then
        // overwrites every lastIntent.
        install("not-a-partner-referrer");
        Intent lIntent = install(" " + lReferrer + " ");

        // Receivers get the referrer exactly as broadcast, surrounding spaces included; only the
        // postback uses the trimmed value.
        assertEquals(lIntent.getStringExtra("referrer"), AdjustReferrerReceiver.lastIntent.getStringExtra("referrer"));
        assertEquals(lIntent.getStringExtra("referrer"), CampaignTrackingReceiver.lastIntent.getStringExtra("referrer"));
        assertEquals(lIntent.getStringExtra("referrer"), InstallReferrerReceiver.lastIntent.getStringExtra("referrer"));
        assertEquals(lIntent.getStringExtra("referrer"), QCReferrerReceiver.lastIntent.getStringExtra("referrer"));
        assertEquals(lIntent.getStringExtra("referrer"), q.lastIntent.getStringExtra("referrer"));

        MessageDigest lSha1 = MessageDigest.getInstance("SHA-1");
        // The signature is the SHA-1 of the salt followed by the trimmed referrer. BigInteger with
        // signum 1 keeps the 20 bytes non-negative, and %040x pads back to 40 hex digits. Without
        // the padding, a digest starting with byte 0x0a would print 39 digits and the string
        // compare would fail.
        String lSignature = String.format("%040x",
                new BigInteger(1, lSha1.digest(("YOUR_REFERRER_SALT" + lReferrer).getBytes("UTF-8"))));
        List<String> lRequests = mServer.server().requests();
        // Polls up to 100 times with 50 ms between tries, so the request has about 5 seconds to
        // arrive.
        for (int i = 0; i < 100 && lRequests.isEmpty(); i++) {
            Thread.sleep(50);
            lRequests = mServer.server().requests();
        }
        // only the referrer of the partner form is posted, trimmed and signed
        assertEquals(1, lRequests.size());
        assertEquals("GET /eventPrivacy.php?userId=" + lReferrer + "&signature=" + lSignature, lRequests.get(0));
    }
}
