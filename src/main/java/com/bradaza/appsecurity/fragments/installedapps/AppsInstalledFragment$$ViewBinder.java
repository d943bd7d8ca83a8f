/*
 * Generated Butter Knife binder that looks up the progress_bar and recycler views in the inflated
 * layout and assigns them to the fragment's progressBar and mRecyclerView fields. If either view
 * is missing, findRequiredView throws.
 */
package com.bradaza.appsecurity.fragments.installedapps;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

// Generated code from Butter Knife. Do not modify!
public class AppsInstalledFragment$$ViewBinder<T extends com.bradaza.appsecurity.fragments.installedapps.AppsInstalledFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
  }

  /**
   * Clearing both references drops the fragment's hold on views that belong to a layout it no
   * longer shows.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.mRecyclerView = null;
  }
}
