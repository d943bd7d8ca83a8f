/*
 * Shows the gift box screen. onCreate binds the views, turns on up-navigation and fills a
 * GiftAdapter with GiftsLoader's current ads. While the screen is resumed, it listens on EventBus
 * and as the loader's listener, and asks the loader to refresh. onLoaded then replaces the
 * adapter's contents. An ApplyThemeEvent, posted by a row for an installed item, loads and saves
 * that theme and refreshes the list. Opening the screen and leaving it are tracked as events.
 */
package com.bradaza.appsecurity.activity.giftbox;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.core.giftbox.ApplyThemeEvent;
import com.bradaza.appsecurity.core.giftbox.GiftItemWrapper;
import com.bradaza.appsecurity.core.giftbox.GiftsLoader;
import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.themes.ThemeLoader;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

import java.util.List;

public class GiftBoxActivity extends BaseActivity implements GiftsLoader.Listener {

    @Bind(R.id.recycler)
    protected RecyclerView mRecyclerView;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    private GiftAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift_box);

        // Must come after setContentView, so the bound views exist before toolbar and
        // mRecyclerView are used below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        List<GiftItemWrapper> mNativeAdList = GiftsLoader.with(this).getAds();

        mAdapter = new GiftAdapter(this, mNativeAdList);

        mRecyclerView.setAdapter(mAdapter);

        // savedInstanceState is null only on a fresh start, so a recreated activity does not track
        // the show event again.
        if (savedInstanceState == null) {
            NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.GIFT_BOX, AnalyticsKeys.PWEvents.SHOW, -1));
        }
    }

    @Override
    public void onBackPressed() {
        NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.GIFT_BOX, AnalyticsKeys.PWEvents.CLICK,
                AnalyticsKeys.PWActions.BACK));
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.GIFT_BOX, AnalyticsKeys.PWEvents.CLICK,
                        AnalyticsKeys.PWActions.BACK));
                // Tracks the same back click as onBackPressed. finish closes the screen when
                // up-navigation was not handled.
                if (!onSupportNavigateUp()) {
                    finish();
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister calls in onPause, so events and loader callbacks reach only a
        // resumed screen. refresh runs after the listener is registered so that its result reaches
        // onLoaded or onError.
        EventBus.getDefault().register(this);

        GiftsLoader.with(this).registerListener(this);
        GiftsLoader.with(this).refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

        GiftsLoader.with(this).unregisterListener(this);
    }

    /**
     * EventBus calls this on the main thread. When the theme cannot be loaded (null), nothing is
     * saved, no toast appears and no refresh happens.
     */
    public void onEventMainThread(ApplyThemeEvent pApplyThemeEvent) {
        PWTheme lPWTheme = ThemeLoader.loadTheme(this, pApplyThemeEvent.getPackageName());
        if (lPWTheme != null) {
            SettingsManager.with(this).saveTheme(lPWTheme);
            GiftsLoader.with(this).applyTheme(pApplyThemeEvent.getPackageName());
            Toast.makeText(this, R.string.theme_apply_congrats, Toast.LENGTH_LONG).show();

            GiftsLoader.with(this).refresh();
        }
    }

    @Override
    public void onLoaded() {
        // Clearing and then adding replaces the rows with the loader's latest ads rather than
        // appending to them.
        mAdapter.clear();
        mAdapter.add(GiftsLoader.with(this).getAds());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError() {
        // The rows are left as they were and only redrawn.
        mAdapter.notifyDataSetChanged();
    }

}
