/*
 * Wires the fragment's mImageView field to the view with id image, found through the given finder
 * and source, and clears that field again on unbind.
 */
package com.bradaza.appsecurity.activity.photos;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class FullViewActivity$ImageFragment$$ViewBinder<T extends FullViewActivity.ImageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when no view with this id exists.
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
  }

  @Override public void unbind(T target) {
    // Dropping the reference lets the fragment outlive its view without holding it.
    target.mImageView = null;
  }
}
