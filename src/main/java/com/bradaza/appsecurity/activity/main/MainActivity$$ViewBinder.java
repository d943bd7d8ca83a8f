/*
 * Wires the main screen's layout to MainActivity. bind looks up the toolbar, tab layout and view
 * pager by id and casts each into the activity's fields. It also routes clicks on the action
 * button to onActionButtonClick. unbind clears the three fields.
 */
package com.bradaza.appsecurity.activity.main;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class MainActivity$$ViewBinder<T extends com.bradaza.appsecurity.activity.main.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when an id is not in the layout, so the
    // layout must hold all four views.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.action_button, "method 'onActionButtonClick'");
    // The debouncing listener ignores repeat clicks until the main thread has finished with the
    // current one, so one tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActionButtonClick();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listener set in bind stays on the action button.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
