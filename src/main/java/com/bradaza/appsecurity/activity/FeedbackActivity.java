/*
 * Lets the user type feedback and send it to a REST endpoint with device details appended. The
 * sending flag ties the parts together. submitFeedback and both network callbacks change it and
 * then call invalidateOptionsMenu, which makes onPrepareOptionsMenu enable or disable the send
 * item and the text field and start or stop the progress bar. Analytics events are recorded on
 * resume, pause, send and Up navigation.
 */
package com.bradaza.appsecurity.activity;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.net.ClientFactory;
import com.bradaza.appsecurity.net.NetworkClient;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;
import com.bradaza.appsecurity.typography.TypefaceSpan;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.feedback_field)
    protected EditText feedbackEdit;
    @Bind(R.id.progress_bar)
    protected SmoothProgressBar progressBar;

    /**
     * It is true from a valid submission until either network callback runs. Each change is
     * followed by invalidateOptionsMenu so the menu, field and progress bar follow it.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must follow setContentView so the views exist, because the lines below use
        // progressBar and feedbackEdit.
        ButterKnife.bind(this);
        setActionBarTitle(getString(R.string.feedback));
        progressBar.progressiveStop();
        feedbackEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus asks for the keyboard to stay visible; losing focus leaves the
                    // input mode unchanged.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.enter(AnalyticsKeys.PWScreens.FEEDBACK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.leave(AnalyticsKeys.PWScreens.FEEDBACK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The send action is taken as the first item of the inflated menu.
        MenuItem sendItem = menu.getItem(0);
        sendItem.setEnabled(!sending);
        feedbackEdit.setEnabled(!sending);
        if (sending) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.progressiveStart();
            // While sending, the icon is dimmed by multiplying it with the light text colour; the
            // else branch clears the filter to restore it.
            sendItem.getIcon().setColorFilter(getResources().getColor(R.color.text_light), PorterDuff.Mode.MULTIPLY);
        } else {
            sendItem.getIcon().setColorFilter(null);
            progressBar.setVisibility(View.GONE);
            progressBar.progressiveStop();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(this, "GothamPro-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    public void submitFeedback() {
        // Only empty text is rejected here. Text made only of spaces passes and is trimmed to an
        // empty string before the device suffix is added.
        if (TextUtils.isEmpty(feedbackEdit.getText())) {
            Toast.makeText(this, R.string.please_enter_feedback_text, Toast.LENGTH_LONG).show();
        } else {
            AnalyticsHelper.click(AnalyticsKeys.PWScreens.FEEDBACK, AnalyticsKeys.PWActions.DONE);
            sending = true;
            invalidateOptionsMenu();

            // A new adapter with logging turned off is built for each submission, with its
            // endpoint produced by ClientFactory.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(ClientFactory.endpoint("https://api.appsecurity.example/"))
                    .build();
            NetworkClient client = restAdapter.create(NetworkClient.class);
            String feedback = feedbackEdit.getText().toString().trim();
            Locale userLocale = getResources().getConfiguration().locale;
            // For example, trimmed text "Nice app" becomes "Nice app [M B X, Android REL:23,
            // English (United States)]" for manufacturer M, brand B, model X, codename REL, SDK 23
            // and a US English locale.
            feedback += String.format(" [%s %s %s, Android %s:%d, %s]",
                    Build.MANUFACTURER,
                    Build.BRAND,
                    Build.MODEL,
                    Build.VERSION.CODENAME,
                    Build.VERSION.SDK_INT, userLocale.getDisplayName());
            // Retrofit runs these callbacks on the main thread, so they can update the menu and
            // show toasts directly.
            client.sendFeedback(feedback, null, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    sending = false;
                    invalidateOptionsMenu();
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_is_sent, Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the activity stays open with the typed text kept, and the send
                    // item is enabled again so the user can retry.
                    sending = false;
                    invalidateOptionsMenu();
                    Toast.makeText(FeedbackActivity.this, R.string.unable_to_send_feedback_internet_failure, Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send item submits, Up records a back event and closes the screen, and any other item
        // goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_send) {
            submitFeedback();
        } else if (id == android.R.id.home) {
            AnalyticsHelper.back(AnalyticsKeys.PWScreens.FEEDBACK);
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }

        // Returning true marks the send and Up items as handled.
        return true;
    }
}
