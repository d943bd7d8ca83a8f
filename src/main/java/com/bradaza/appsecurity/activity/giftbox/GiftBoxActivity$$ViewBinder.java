/*
 * Binds GiftBoxActivity's recycler and toolbar fields to their views in the inflated layout, and
 * unbind sets both fields back to null.
 */
package com.bradaza.appsecurity.activity.giftbox;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class GiftBoxActivity$$ViewBinder<T extends GiftBoxActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when the layout has no such view, so a missing id
    // shows up when bind is called.
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.toolbar = null;
  }
}
