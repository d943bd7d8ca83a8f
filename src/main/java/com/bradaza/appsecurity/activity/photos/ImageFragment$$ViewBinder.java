/*
 * Binds ImageFragment's single ImageView by the image ID, failing if the layout lacks it, and
 * unbind nulls the field so the fragment stops holding the view.
 */
package com.bradaza.appsecurity.activity.photos;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class ImageFragment$$ViewBinder<T extends ImageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
  }

  @Override
  public void unbind(T target) {
    target.mImageView = null;
  }
}
