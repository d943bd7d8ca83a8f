/*
 * Connects the views of a fragment's inflated layout to that fragment's fields and click handlers,
 * and clears those fields again. bind looks up each required view by id through the finder,
 * casting it where the field is narrower than View. It then attaches debounced click listeners
 * that call the fragment's two grant-permission handlers and its enable-locks handler. unbind
 * clears only the view fields.
 */
package com.bradaza.appsecurity.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class AppsProtectedFragment$$ViewBinder<T extends AppsProtectedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup carries a description of the field or method it serves, so a missing id can be
    // reported against that member.
    view = finder.findRequiredView(source, R.id.warning_layout, "field 'warningView'");
    target.warningView = view;
    view = finder.findRequiredView(source, R.id.error_layout, "field 'errorLayout'");
    target.errorLayout = view;
    view = finder.findRequiredView(source, R.id.error_layout_apps, "field 'overdrawErrorLayout'");
    target.overdrawErrorLayout = view;
    view = finder.findRequiredView(source, R.id.app_list, "field 'appList'");
    // castView is needed here and for the progress bar because those fields are typed
    // SwipeListView and CircularProgressBar rather than plain View.
    target.appList = finder.castView(view, R.id.app_list, "field 'appList'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = view;
    view = finder.findRequiredView(source, R.id.enable_access_button, "method 'onGrantPermission'");
    // The listener captures the final target, so each click goes to the fragment that was bound;
    // DebouncingOnClickListener drops clicks that follow in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGrantPermission();
      }
    });
    view = finder.findRequiredView(source, R.id.enable_access_apps_button, "method 'onGrantPermissionApps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGrantPermissionApps();
      }
    });
    view = finder.findRequiredView(source, R.id.enable_locks_button, "method 'onEnableLocks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEnableLocks();
      }
    });
  }

  /**
   * Only the six view fields are nulled; the click listeners stay set on the views themselves.
   */
  @Override public void unbind(T target) {
    target.warningView = null;
    target.errorLayout = null;
    target.overdrawErrorLayout = null;
    target.appList = null;
    target.progressBar = null;
    target.mEmptyLayout = null;
  }
}
