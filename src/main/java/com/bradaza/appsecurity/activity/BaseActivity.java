/*
 * Serves as the base for the app's activities. It wraps the context so the font library can apply
 * typefaces, marks the activity as current in AppsManager only while it is resumed, and configures
 * the action bar once creation has finished. setActionBarTitle shows a title in a custom typeface
 * with Up navigation enabled.
 */
package com.bradaza.appsecurity.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;

import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.typography.TypefaceSpan;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered after super.onResume and cleared in onPause before
        // super.onPause, so it counts as current only between those two points.
        AppsManager.with(this).setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        AppsManager.with(this).clearCurrentActivity(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate, so the layout and any subclass action bar setup are already in
        // place.
        ActionBarConfigurator.configure(getSupportActionBar());
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        SpannableString s = new SpannableString(title);
        // The span covers the whole title, from 0 to its length, and is exclusive at both ends, so
        // text inserted at either end would not take the typeface.
        s.setSpan(new TypefaceSpan(this, "GothamPro-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

}
