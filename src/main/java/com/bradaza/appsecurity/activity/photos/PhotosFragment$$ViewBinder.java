/*
 * Binds the view with id recycler into PhotosFragment's mRecyclerView field and clears that field
 * again on unbind. findRequiredView fails, naming the field, when the layout lacks that view.
 */
package com.bradaza.appsecurity.activity.photos;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

// Generated code from Butter Knife. Do not modify!
public class PhotosFragment$$ViewBinder<T extends PhotosFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    // Dropping the reference keeps the fragment from holding a destroyed view.
    target.mRecyclerView = null;
  }
}
