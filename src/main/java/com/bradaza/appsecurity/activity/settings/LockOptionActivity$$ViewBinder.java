/*
 * Connects LockOptionActivity to its layout: bind finds the required toolbar and recycler views
 * and casts them into the matching fields, and unbind sets both back to null.
 */
package com.bradaza.appsecurity.activity.settings;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class LockOptionActivity$$ViewBinder<T extends LockOptionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in its message, when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recycler = null;
  }
}
