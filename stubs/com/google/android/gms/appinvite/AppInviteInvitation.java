// Stand-in for the Google app-invite SDK (invites are not rebuilt): its intent resolves to nothing, so callers fall back to sharing.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

public class AppInviteInvitation {
    /** No activity declares this action, so starting the intent throws ActivityNotFoundException. */
    private static final String ACTION_INVITE = "com.google.android.gms.appinvite.STAND_IN_INVITE";
    private static final String EXTRA_INVITATION_IDS = "invitation_ids";

    /** The ids of the sent invitations, or null when none were sent. */
    public static String[] getInvitationIds(int pResultCode, Intent pData) {
        if (pResultCode != Activity.RESULT_OK || pData == null) {
            return null;
        }
        return pData.getStringArrayExtra(EXTRA_INVITATION_IDS);
    }

    public static class IntentBuilder {
        private final Intent mIntent = new Intent(ACTION_INVITE);

        public IntentBuilder(CharSequence pTitle) {
            mIntent.putExtra("title", pTitle);
        }

        /** Sets the message. */
        public IntentBuilder setMessage(CharSequence pMessage) {
            mIntent.putExtra("message", pMessage);
            return this;
        }

        /** Sets the analytics tracking id. */
        public IntentBuilder setGoogleAnalyticsTrackingId(String pTrackingId) {
            mIntent.putExtra("tracking_id", pTrackingId);
            return this;
        }

        /** Builds the intent. */
        public Intent build() {
            return new Intent(mIntent);
        }
    }
}
