/*
 * Handles an install-referrer broadcast. It first hands the same intent to several attribution and
 * analytics receivers. Then, if the referrer is five hyphen-joined hex groups, it signs the
 * referrer with a salted SHA-1 and sends the referrer and signature asynchronously to a partner
 * endpoint through Retrofit. Any check that fails before the network call logs the problem and
 * returns.
 */
package com.bradaza.appsecurity.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.InstallReferrerReceiver;
import com.bradaza.appsecurity.net.ClientFactory;
import com.bradaza.appsecurity.net.LenientGsonConverter;
import com.bradaza.appsecurity.net.PartnerClient;
import com.quantcast.measurement.service.QCReferrerReceiver;

import d.a.b.q;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReferrerReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger(ReferrerReceiver.class);
    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwarding happens before any validation, so these receivers see every referrer,
        // including ones rejected below.
        new AdjustReferrerReceiver().onReceive(context, intent);
        new CampaignTrackingReceiver().onReceive(context, intent);
        new InstallReferrerReceiver().onReceive(context, intent);

        new QCReferrerReceiver().onReceive(context, intent);
        new q().onReceive(context, intent);


        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            logger.warn("Referrer is not received");
            return;
        }

        referrer = referrer.trim();
        // Five groups of 4 to 14 hex digits joined by hyphens, for example
        // "abcd-0123-ef45-6789-abcd". matches() requires the whole trimmed string to fit the
        // pattern.
        final String regularExpression = "[a-fA-F0-9]{4,14}\\-[a-fA-F0-9]{4,14}\\-[a-fA-F0-9]{4,14}\\-[a-fA-F0-9]{4,14}\\-[a-fA-F0-9]{4,14}";
        if (!referrer.matches(regularExpression)) {
            logger.warn("Unable to match " + referrer + " with " + regularExpression);
            return;
        }

        String signature = null;

        // signature is the SHA-1 of the salt followed by the referrer
        try {
            final String secretKey = "YOUR_REFERRER_SALT" + referrer;
            MessageDigest lMessageDigest = MessageDigest.getInstance("SHA-1");
            lMessageDigest.reset();
            // "utf8" is passed as a charset name, and if it is not supported the catch below
            // leaves signature null.
            lMessageDigest.update(secretKey.getBytes("utf8"));
            // A SHA-1 digest is 20 bytes, so the signature is 40 lowercase hex characters.
            signature = convertToHex(lMessageDigest.digest());

        }
        catch (NoSuchAlgorithmException e) {
            logger.error("No such algorithm (SHA-1)", e);
        }
        catch (UnsupportedEncodingException e) {
            logger.error("Unicode is not supported", e);
        }

        // Null here means one of the two catches ran.
        if (signature == null) {
            logger.warn("Signature is not received");
            return;
        }


        // A new adapter is built for each broadcast, with Retrofit's request logging turned off.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ClientFactory.endpoint("https://callback.partner.example:3128/"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new LenientGsonConverter(new Gson()))
                .build();
        PartnerClient client = restAdapter.create(PartnerClient.class);
        // The callback runs after onReceive has returned, so the result is only logged and never
        // affects the broadcast.
        client.sendUser(referrer, signature, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                logger.debug("Referrer successfully sent");
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                logger.error("Error sending referrer", retrofitError);
            }
        });
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. The do-while runs twice per
     * byte and uses the low nibble on its second pass, so 0x3C becomes "3c".
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // The byte is sign-extended to an int before >>>, so the & 0x0F mask is needed. For
            // 0xFF (-1) it yields 15.
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
    }
}
