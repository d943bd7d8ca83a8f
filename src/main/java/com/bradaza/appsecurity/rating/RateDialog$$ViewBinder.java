/*
 * Butter Knife binder for RateDialog. bind finds the rating bar and the description view in the
 * source and casts them into the dialog's fields, failing if either view is absent. unbind clears
 * both fields.
 */
package com.bradaza.appsecurity.rating;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class RateDialog$$ViewBinder<T extends RateDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the required view is missing.
    view = finder.findRequiredView(source, R.id.rating, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.rating_description, "field 'ratingDescriptionView'");
    target.ratingDescriptionView = finder.castView(view, R.id.rating_description, "field 'ratingDescriptionView'");
  }

  @Override public void unbind(T target) {
    target.ratingBar = null;
    target.ratingDescriptionView = null;
  }
}
