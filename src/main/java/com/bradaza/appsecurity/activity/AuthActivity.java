/*
 * Shows a lock screen holding a PIN or pattern challenge and acts on the result according to the
 * action of the starting intent. showChallengeFragment picks the fragment from the saved challenge
 * type, and the fragment hands each attempt back through onChallengeReceived. AuthManager checks
 * the attempt. On a match, "unlock" unblocks the package from the intent for a timeout and
 * launches it, while "auth" finishes with result code 35. A failed attempt sets status 4 on the
 * fragment on screen, and Back finishes with RESULT_CANCELED.
 */
package com.bradaza.appsecurity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.fragments.AuthenticationChallengeListener;
import com.bradaza.appsecurity.fragments.PatternChallengeFragment;
import com.bradaza.appsecurity.fragments.PinChallengeFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthActivity extends BaseActivity implements AuthenticationChallengeListener {
    private static final Logger log = LoggerFactory.getLogger(AuthActivity.class);

    /**
     * Holds the "package" extra, set by readIntent only for the "unlock" action; otherwise it
     * stays null. onChallengeReceived later unblocks and launches this package.
     */
    private String selectedPackage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locked);

        getSupportActionBar().setTitle(R.string.apps_is_locked);

        // The fragment manager restores the challenge fragment after recreation, so it is added
        // only on first creation to avoid a second copy. The intent is read on every creation.
        if (savedInstanceState == null) {
            showChallengeFragment();
        }
        readIntent();


    }

    private void showChallengeFragment() {
        // If the saved type matches neither string, no fragment is added and the container stays
        // empty.
        String type = AuthManager.with(this).getSavedChallengeType();
        if ("CHALLENGE_PIN".equals(type)) {
            PinChallengeFragment pinChallengeFragment = new PinChallengeFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, pinChallengeFragment)
                    .commit();
        } else if ("CHALLENGE_MAZE".equals(type)) {
            PatternChallengeFragment patternChallengeFragment = PatternChallengeFragment.newInstance(0, true, null);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, patternChallengeFragment)
                    .commit();
        }
    }

    private void notifyChallengeFailed() {
        // Takes the first fragment the manager reports; only a PIN or pattern fragment gets the
        // failure status, any other fragment is left unchanged.
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        if (fragment instanceof PinChallengeFragment) {
            ((PinChallengeFragment) fragment).setStatus(4);
        } else if (fragment instanceof PatternChallengeFragment) {
            ((PatternChallengeFragment) fragment).setStatus(4);
        }
    }

    private void readIntent() {
        // A missing intent or action only logs a warning, and selectedPackage keeps its earlier
        // value.
        String action = null;
        if ((getIntent()!=null) && (getIntent().getAction() != null)) {
            action = getIntent().getAction();
        } else {
            log.warn("Unable to get action");
        }
        if ("unlock".equals(action)) {
            selectedPackage = getIntent().getStringExtra("package");
        } else if ("auth".equals(action)) {

        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by Back reports cancellation instead of a success code to an activity that
        // started this one for a result.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onChallengeReceived(Challenge challenge) {
        // The action is read from the intent again here rather than kept from readIntent.
        String action = null;
        if ((getIntent()!=null) && (getIntent().getAction() != null)) {
            action = getIntent().getAction();
        }

        // On a match with an action other than "unlock" or "auth", or no action, nothing happens
        // and the screen stays open.
        if (AuthManager.with(this).checkChallenge(challenge)) {
            if ("unlock".equals(action)) {
                // The package is unblocked before its launch intent is started, and then this
                // screen closes.
                AppsManager.with(this).unblockAppForTimeout(selectedPackage);
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(selectedPackage);
                startActivity(launchIntent);
                finish();
            } else if ("auth".equals(action)) {
                setResult(35);
                finish();
            }
        } else {
            notifyChallengeFailed();
        }
    }

    /**
     * Requests from the challenge fragment to switch input or reset are ignored by this activity.
     */
    @Override
    public void onSwitchInputChallenge() {
    }

    @Override
    public void resetChallenge() {
    }
}
