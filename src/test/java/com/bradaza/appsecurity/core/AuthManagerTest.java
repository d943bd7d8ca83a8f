/*
 * Checks that AuthManager keeps one saved challenge and accepts only an entry of the same type and
 * payload. Before any save there is no type and checks fail. A saved PIN matches only its own
 * digits. Saving a pattern replaces the PIN.
 */
package com.bradaza.appsecurity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    private AuthManager mAuthManager;

    @Before
    public void setUp() throws Exception {
        Context lContext = RuntimeEnvironment.getApplication();
        mAuthManager = AuthManager.with(lContext);
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void savedPinIsCheckedAgainstEntries() {
        assertFalse(mAuthManager.hasSavedChallenge());
        assertNull(mAuthManager.getSavedChallengeType());
        // With nothing saved, even a well-formed PIN is rejected.
        assertFalse(mAuthManager.checkChallenge(Challenge.newPinChallenge("1234")));

        mAuthManager.saveChallenge(Challenge.newPinChallenge("1234"));

        assertTrue(mAuthManager.hasSavedChallenge());
        assertEquals(Challenge.PIN, mAuthManager.getSavedChallengeType());
        assertTrue(mAuthManager.checkChallenge(Challenge.newPinChallenge("1234")));
        assertFalse(mAuthManager.checkChallenge(Challenge.newPinChallenge("4321")));
        // the same payload as a pattern is another secret
        assertFalse(mAuthManager.checkChallenge(Challenge.newPatternChallenge("1234")));
    }

    @Test
    public void savedPatternReplacesThePin() {
        mAuthManager.saveChallenge(Challenge.newPinChallenge("1234"));
        // The pattern payload lists cell indexes joined by &, the same form PatternPadInput
        // reports.
        mAuthManager.saveChallenge(Challenge.newPatternChallenge("0&1&2&4"));

        assertEquals(Challenge.PATTERN, mAuthManager.getSavedChallengeType());
        assertTrue(mAuthManager.checkChallenge(Challenge.newPatternChallenge("0&1&2&4")));
        // A prefix of the saved pattern fails, so the whole sequence must match.
        assertFalse(mAuthManager.checkChallenge(Challenge.newPatternChallenge("0&1&2")));
        // The earlier PIN no longer unlocks once the pattern has replaced it.
        assertFalse(mAuthManager.checkChallenge(Challenge.newPinChallenge("1234")));
    }
}
