/*
 * Lets the user enter a new PIN or pattern twice and confirm it, with one pager page per kind and
 * tabs to switch between them. Every entry arrives in onChallengeReceived. The first entry is held
 * in initialChallenge; an equal second entry shows the confirm button, and a different one
 * discards the held entry. Tapping confirm saves the challenge, marks first launch complete and
 * re-protects this app. processAuth sends a status code to the fragment on the current page, and
 * currentAnalyticsKey follows the visible page so analytics calls name the right screen.
 */
package com.bradaza.appsecurity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.challenge.ChallengeViewPagerAdapter;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Challenge;
import com.bradaza.appsecurity.fragments.AuthenticationChallengeListener;
import com.bradaza.appsecurity.fragments.PatternChallengeFragment;
import com.bradaza.appsecurity.fragments.PinChallengeFragment;
import com.bradaza.appsecurity.lock.ServiceHelper;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;
import com.bradaza.appsecurity.view.ConfirmButton;

public class SetupChallengeActivity extends BaseActivity implements AuthenticationChallengeListener {

    public static final String EXTRA_FROM_FORGOT = "extra_from_forgot";
    /**
     * When a request with this code comes back cancelled, onActivityResult closes this screen.
     */
    public static final int REQUEST_AUTH = 33;

    @Bind(R.id.toolbar) protected Toolbar toolbar;
    @Bind(R.id.pager) protected ViewPager pager;
    @Bind(R.id.tab_layout) protected TabLayout tabLayout;
    @Bind(R.id.action_confirm) protected ConfirmButton actionConfirm;

    boolean fromForgot;

    private ChallengeViewPagerAdapter pagerAdapter;
    private Challenge initialChallenge;

    /**
     * Starts at -1. On a recreated instance onCreate skips setting it, so it stays -1 until a page
     * is selected.
     */
    private int currentAnalyticsKey = -1;
    public static final String EXTRA_PATTERN_LOGO_PACKAGE = "extra_pattern_logo_package";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        fromForgot = getIntent().getBooleanExtra(EXTRA_FROM_FORGOT, false);

        // Package handed to the pager adapter as logoApp; a missing or empty extra falls back to
        // this app's own package.
        String logoApp = getIntent().getStringExtra(EXTRA_PATTERN_LOGO_PACKAGE);
        if (TextUtils.isEmpty(logoApp)) {
            logoApp = getPackageName();
        }

        pagerAdapter = new ChallengeViewPagerAdapter(this, getSupportFragmentManager(), logoApp);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Analytics leave and enter are sent only when the key actually changes; positions
                // other than 0 and 1 keep the old key, so no calls are made.
                int oldKey = currentAnalyticsKey;
                // analytics screen keys: 8 for the PIN page, 9 for the pattern page
                switch (position) {
                    case 0:
                        currentAnalyticsKey = AnalyticsKeys.PWScreens.PASSCODE;
                        break;
                    case 1:
                        currentAnalyticsKey = AnalyticsKeys.PWScreens.PATTERN;
                        break;
                }
                if (oldKey != currentAnalyticsKey) {
                    AnalyticsHelper.leave(oldKey);
                    AnalyticsHelper.enter(currentAnalyticsKey);
                }
                // Switching pages drops any held first entry, sends status 0 to the newly shown
                // page and hides confirm, so a PIN entered once can never be confirmed by drawing
                // a pattern.
                initialChallenge = null;
                processAuth(0);
                actionConfirm.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(pager);
        // Each tab gets the custom item layout, and the tab layout's text colours are copied onto
        // it so the custom text follows the selected and unselected colours.
        for (int i =0; i< tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.view_tab_layout_item);
                TextView item = (TextView) tab.getCustomView();
                if (item != null) {
                    item.setTextColor(tabLayout.getTabTextColors());
                }
            }
        }

        String type = AuthManager.with(this).getSavedChallengeType();
        // Only a fresh start picks the page from the saved challenge type. A saved type of
        // CHALLENGE_MAZE opens the pattern page at index 1; any other value, null included, stays
        // on the PIN page.
        if (savedInstanceState == null) {
            if ("CHALLENGE_MAZE".equals(type)) {
                currentAnalyticsKey = AnalyticsKeys.PWScreens.PATTERN;
                pager.setCurrentItem(1);
            } else {
                currentAnalyticsKey = AnalyticsKeys.PWScreens.PASSCODE;
            }
        }
        actionConfirm.setVisibility(View.GONE);
    }

    @OnClick(R.id.action_confirm)
    protected void onActionConfirmClick(View view) {
        // With no held challenge the tap only returns RESULT_OK. With one, it logs success, stores
        // the challenge, marks first launch complete, sets this package as current and re-protects
        // it, all before returning.
        if (initialChallenge != null) {
            int event = initialChallenge.getName().equals("CHALLENGE_PIN")
                    ? AnalyticsKeys.PWEvents.SET_PASSWORD : AnalyticsKeys.PWEvents.SET_PATTERN;
            AnalyticsHelper.event(currentAnalyticsKey, event, AnalyticsKeys.PWActions.SUCCESS);
            AuthManager.with(this).saveChallenge(initialChallenge);
            AppsManager.with(this).setFirstLaunchComplete();
            ServiceHelper.setCurrentApp(this, getPackageName());
            protectMyself();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop so each visible period is reported under the key of the page shown at
        // that time.
        AnalyticsHelper.enter(currentAnalyticsKey);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.leave(currentAnalyticsKey);
    }

    @Override
    public void onBackPressed() {
        AnalyticsHelper.back(currentAnalyticsKey);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            AnalyticsHelper.back(currentAnalyticsKey);
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    @Override
    public void onSwitchInputChallenge() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled REQUEST_AUTH result closes this screen; every other result leaves it
        // open.
        if (requestCode == REQUEST_AUTH && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void resetChallenge() {
        initialChallenge = null;
        processAuth(0);
        actionConfirm.setVisibility(View.GONE);
    }

    @Override
    public void onChallengeReceived(Challenge challenge) {
        // Example: drawing pattern A holds A and sends status 2. Drawing A again shows confirm and
        // sends 1. Drawing B instead logs FAIL, clears A and sends 3, so the next entry counts as
        // a first one again.
        if (initialChallenge == null) {
            initialChallenge = challenge;
            actionConfirm.setVisibility(View.GONE);
            processAuth(2);
        } else {
            // The event follows the held entry's name: CHALLENGE_PIN gives SET_PASSWORD, and any
            // other name gives SET_PATTERN.
            int event = initialChallenge.getName().equals("CHALLENGE_PIN")
                    ? AnalyticsKeys.PWEvents.SET_PASSWORD : AnalyticsKeys.PWEvents.SET_PATTERN;
            // Challenge.equals decides whether the second entry matches the first.
            if (initialChallenge.equals(challenge)) {
                actionConfirm.setVisibility(View.VISIBLE);
                AnalyticsHelper.event(currentAnalyticsKey, event, AnalyticsKeys.PWActions.SUCCESS);
                processAuth(1);
            } else {
                AnalyticsHelper.event(currentAnalyticsKey, event, AnalyticsKeys.PWActions.FAIL);
                actionConfirm.setVisibility(View.GONE);
                initialChallenge = null;
                processAuth(3);
            }
        }
    }

    private void protectMyself() {
        // Calls unblockAppForTimeout for this package, then posts protectApp for it 100 ms later
        // on this thread's looper. The Runnable keeps the activity as its context, so it still
        // runs after finish.
        AppsManager.with(this).unblockAppForTimeout(getPackageName());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppsManager.with(SetupChallengeActivity.this).protectApp(getPackageName());
            }
        }, 100);
    }

    private void processAuth(int status) {
        // The status reaches only the fragment on the current page. If the adapter returns null
        // for that fragment the status is dropped, and positions other than 0 and 1 are ignored.
        switch (pager.getCurrentItem()) {
            case 0:
                PinChallengeFragment pin = pagerAdapter.getPinFragment();
                if (pin != null) pin.setStatus(status);
                break;
            case 1:
                PatternChallengeFragment pattern = pagerAdapter.getPatternFragment();
                if (pattern != null) pattern.setStatus(status);
                break;
        }
    }

}
