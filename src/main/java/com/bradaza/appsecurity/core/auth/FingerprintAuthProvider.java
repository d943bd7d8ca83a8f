package com.bradaza.appsecurity.core.auth;

/**
 * Interface responsible for Fingerprint authentication
 */
public interface FingerprintAuthProvider {
    /**
     * Callback for fingerprint authentication
     */
    interface Callback {
        /**
         * AuthManager passes this callback to the provider as given, and none of these runs when
         * the auth call is skipped.
         */
        void onFingerprintAuthSucceeded();
        void onFingerprintAuthFailed();
        void onFingerprintAuthCancelled();
        void onFingerprintAuthHelp(CharSequence helpString);
    }

    /**
     * Make Fingerprint authentication
     * @param callback - callback after authentication
     */
    void auth(Callback callback);

    /**
     * Cancel the auth process
     */
    void cancelAuth();
}
