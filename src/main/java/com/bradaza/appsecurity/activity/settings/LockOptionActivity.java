/*
 * Shows the lock timing choices as a single-choice list and keeps the stored settings in step with
 * it. onCreate works out the current choice from two SettingsManager flags and the AppsManager
 * lock timeout. It finds that choice's position in LockOption.items and hands the list and
 * selection to a LockOptionAdapter. When a row is picked, the adapter calls onLockTypeChanged,
 * which maps the type back to the flags and timeout, writes them and logs an analytics event. The
 * two mappings must mirror each other so that a saved choice reads back as the same row.
 */
package com.bradaza.appsecurity.activity.settings;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

public class LockOptionActivity extends BaseActivity implements LockOptionAdapter.OnLockTypeChangedListener {

  @Bind(R.id.toolbar)
  protected Toolbar toolbar;

  @Bind(R.id.recycler)
  protected RecyclerView recycler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lock_option);
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    LockOption[] items = LockOption.items(this);
    int selectedPosition = RecyclerView.NO_POSITION;
    long lockTimeout = AppsManager.with(this).getLockTimeout();
    SettingsManager settingsManager = SettingsManager.with(this);
    int lockValue = LockOption.IMMEDIATE;
    // Checked in priority order, so the screen-off flag wins over any timeout. Example: each-run
    // on, screen-off off and a timeout of 120000 ms gives AFTER_2_MINUTES. Each-run off with
    // screen-off off, or any timeout other than exactly 120000 or 300000, keeps IMMEDIATE.
    if (settingsManager.isLockEachAppRun() && settingsManager.isLockAfterScreenOff()) {
      lockValue = LockOption.IMMEDIATE_AND_AFTER_SCREEN_LOCK;
    } else if (settingsManager.isLockAfterScreenOff()) {
      lockValue = LockOption.AFTER_SCREEN_LOCK;
    } else if (settingsManager.isLockEachAppRun() && lockTimeout == 2 * 60 * 1000) {
      lockValue = LockOption.AFTER_2_MINUTES;
    } else if (settingsManager.isLockEachAppRun() && lockTimeout == 5 * 60 * 1000) {
      lockValue = LockOption.AFTER_5_MINUTES;
    }

    // lockValue is always one of the five types in items, so this search sets a position and some
    // row starts checked.
    for (int position = 0; position < items.length; position++) {
      LockOption option = items[position];
      if (option.getType() == lockValue) {
        selectedPosition = position;
        break;
      }
    }
    LockOptionAdapter adapter = new LockOptionAdapter(getLayoutInflater(), items, this);
    adapter.setSelectedPosition(selectedPosition);
    adapter.setHasStableIds(true);

    recycler.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(OrientationHelper.VERTICAL);
    recycler.setLayoutManager(layoutManager);
    recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every row, including the last, gets recycle_space pixels of bottom spacing.
        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.recycle_space);
      }

      @Override
      public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
      }
    });

    recycler.setAdapter(adapter);
  }

  @Override
  public void onLockTypeChanged(int lockType) {
    // These defaults stay in force for a type outside the five cases: no timeout, no screen-off
    // lock, lock on each run, the same as IMMEDIATE.
    long lockTimeout = 0;
    boolean isLockAfterScreenOff = false;
    boolean isLockEachApp = true;
    switch (lockType) {
      case LockOption.IMMEDIATE:
        lockTimeout = 0;
        isLockAfterScreenOff = false;
        isLockEachApp = true;
        break;
      case LockOption.IMMEDIATE_AND_AFTER_SCREEN_LOCK:
        lockTimeout = 0;
        isLockAfterScreenOff = true;
        isLockEachApp = true;
        break;
      // The only choice that turns off locking on each app run.
      case LockOption.AFTER_SCREEN_LOCK:
        lockTimeout = 0;
        isLockAfterScreenOff = true;
        isLockEachApp = false;
        break;
      case LockOption.AFTER_2_MINUTES:
        lockTimeout = 2 * 60 * 1000;
        isLockAfterScreenOff = false;
        isLockEachApp = true;
        break;
      case LockOption.AFTER_5_MINUTES:
        lockTimeout = 5 * 60 * 1000;
        isLockAfterScreenOff = false;
        isLockEachApp = true;
        break;
    }
    SettingsManager.with(this).lockEachAppRun(isLockEachApp);
    SettingsManager.with(this).lockAfterScreenOff(isLockAfterScreenOff);
    AppsManager.with(this).setLockTimeout(lockTimeout);
    // Only the timeout is reported, so IMMEDIATE, IMMEDIATE_AND_AFTER_SCREEN_LOCK and
    // AFTER_SCREEN_LOCK all log "0".
    AnalyticsHelper.event(AnalyticsKeys.PWScreens.SETTINGS, AnalyticsKeys.PWEvents.TIMEOUT,
        AnalyticsKeys.PWActions.SELECT, "number", String.valueOf(lockTimeout));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow enabled in onCreate closes the screen; each pick has already been saved by
    // onLockTypeChanged.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
