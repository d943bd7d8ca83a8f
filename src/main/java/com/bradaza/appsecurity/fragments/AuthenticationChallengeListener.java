/*
 * Callback through which the pattern and PIN input fragments hand a finished challenge to their
 * host activity.
 */
package com.bradaza.appsecurity.fragments;

import com.bradaza.appsecurity.core.auth.Challenge;

public interface AuthenticationChallengeListener {

    void onChallengeReceived(Challenge challenge);

    void onSwitchInputChallenge();

    void resetChallenge();
}
