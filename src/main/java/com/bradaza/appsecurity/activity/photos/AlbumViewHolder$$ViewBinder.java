/*
 * Binds AlbumViewHolder's title and image fields to views in its item layout, casting each one to
 * its field type, and nulls both fields on unbind.
 */
package com.bradaza.appsecurity.activity.photos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class AlbumViewHolder$$ViewBinder<T extends AlbumViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails as soon as the holder is created.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mImage = null;
  }
}
