/*
 * Wires an AlbumsFragment's view fields to views found by ID in its layout, so ButterKnife.bind
 * can fill them and unbind can clear them. findRequiredView fails when an ID is absent, so both
 * views must exist in the inflated layout.
 */
package com.bradaza.appsecurity.activity.photos;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class AlbumsFragment$$ViewBinder<T extends AlbumsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyView'");
    target.mEmptyView = view;
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}
