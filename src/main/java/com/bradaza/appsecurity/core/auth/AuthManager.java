package com.bradaza.appsecurity.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bradaza.appsecurity.core.utils.SettingsManager;

/**
 * Singleton class for managing the auth methods
 */
public class AuthManager {

    //single instance
    private static AuthManager instance;

    //used context
    Context context;

    //key for saving the challenge info
    private static final String KEY_CHALLENGE = "com.bradaza.appsecurity.core.auth.KEY_CHALLENGE";

    //fingerprint auth provider
    private FingerprintAuthProvider authProvider;

    /**
     * Set the fingerprint auth provider
     * @param authProvider - auth provider
     */
    public void setFingerprintAuthProvider(FingerprintAuthProvider authProvider) {
        this.authProvider = authProvider;
    }

    /**
     * Auth with fingerprint
     * @param callback - auth callback
     */
    public void fingerprintAuth(final FingerprintAuthProvider.Callback callback) {
        // Does nothing when no provider is set or fingerprint is off in settings, and the callback
        // is then never called.
        if (authProvider != null && SettingsManager.with(context).isFingerprintOn()) {
            authProvider.auth(callback);
        }
    }

    /**
     * Cancel the fingerprint auth action
     */
    public void cancelFingerprintAuth() {
        // Does nothing when no provider was set.
        if (authProvider != null) {
            authProvider.cancelAuth();
        }
    }

    /**
     * Singleton constructor
     * @param context - app context
     */
    private AuthManager(Context context) {
        this.context = context;
    }

    /**
     * Get instance of AuthManager
     * @param context - application context
     * @return - instance
     */
    public static synchronized AuthManager with(Context context) {
        // Only the first caller's context is kept, stored as its application context. Later calls
        // ignore their argument, so no activity is held by the singleton.
        if (instance == null) {
            instance = new AuthManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Check is this the proper challenge
     * @param challenge - challenge object
     * @return whether this is proper challenge
     */
    public boolean checkChallenge(Challenge challenge) {
        boolean result = false;

        //get the saved challenge string
        String challengeString = getPrefs(context).getString(KEY_CHALLENGE, "");

        // With nothing saved, every challenge fails the check. The argument is the receiver of
        // equals, so it must not be null.
        if (!TextUtils.isEmpty(challengeString)) {
            //get challenge object from string
            Challenge savedChallenge = Challenge.fromJson(challengeString);

            result = challenge.equals(savedChallenge);
        }
        return result;
    }


    /**
     * Check if there is any saved challenge
     * @return whether there is a saved challenge
     */
    public boolean hasSavedChallenge() {
        //get the saved challenge string
        String challengeString = getPrefs(context).getString(KEY_CHALLENGE, "");

        // An empty stored string counts the same as no saved challenge.
        return !TextUtils.isEmpty(challengeString);
    }

    /**
     * Returns the stored challenge name, such as Challenge.PIN or Challenge.PATTERN, or null when
     * nothing is saved.
     */
    public String getSavedChallengeType()
    {
        String type = null;
        //get the saved challenge string
        String challengeString = getPrefs(context).getString(KEY_CHALLENGE, "");

        if (TextUtils.isEmpty(challengeString))
            type = null;
        else {
            //get the challenge object from string
            Challenge chal = Challenge.fromJson(challengeString);
            type = chal.name;
        }
        return type;
    }

    /**
     * Get the saved challenge
     * @return saved challenge
     */
    public Challenge getSavedChallenge() {
        Challenge challenge = null;

        //get the saved challenge string
        String challengeString = getPrefs(context).getString(KEY_CHALLENGE, "");

        if (TextUtils.isEmpty(challengeString)) {
            challenge = null;
        } else {
            challenge = Challenge.fromJson(challengeString);
        }

        return challenge;
    }

    /**
     * Save new challenge
     * @param challenge - challenge object
     */
    public void saveChallenge(Challenge challenge) {
        //get shared preferences
        SharedPreferences preferences = getPrefs(context);

        //get the editor
        SharedPreferences.Editor editor = preferences.edit();

        //save the challenge in the preferences
        String challengeString = challenge.toJson();

        // apply() writes to disk in the background, but the next getPrefs read already sees the
        // new value.
        editor.putString(KEY_CHALLENGE, challengeString);
        editor.apply();
    }


    /**
     * Help getting the preferences
     * @param pContext - context
     * @return shared preferences
     */
    public SharedPreferences getPrefs(Context pContext) {
        SharedPreferences prefs = null;

        // The store depends on the API level: the default preferences from Lollipop on, otherwise
        // a named file opened in multi-process mode. Reads and writes both go through here, so on
        // one device they always use the same store.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        } else {
            prefs = pContext.getApplicationContext().
                    getSharedPreferences("prefs_storage", Context.MODE_MULTI_PROCESS);
        }

        return prefs;
    }

}
