/*
 * Binds the container, confirmation and tutorial views of the cover preview layout into
 * CoverPreviewFragment's fields, and sends taps on the cancel and apply buttons to its handlers.
 * unbind clears the three fields.
 */
package com.bradaza.appsecurity.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class CoverPreviewFragment$$ViewBinder<T extends CoverPreviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the inflated layout lacks this id, so every id bound here must
    // exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.cover_container, "field 'coverContainer'");
    target.coverContainer = finder.castView(view, R.id.cover_container, "field 'coverContainer'");
    view = finder.findRequiredView(source, R.id.got_the_cover_layout, "field 'confirmCoverView'");
    target.confirmCoverView = view;
    view = finder.findRequiredView(source, R.id.tutorial_view, "field 'tutorialView'");
    target.tutorialView = finder.castView(view, R.id.tutorial_view, "field 'tutorialView'");
    // Both buttons get ButterKnife's debouncing listener, so a burst of taps runs the handler once
    // rather than once per tap.
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCancelClick();
        }
      });
    view = finder.findRequiredView(source, R.id.apply_button, "method 'onApplyClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onApplyClick();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views, which still hold the
   * target.
   */
  @Override public void unbind(T target) {
    target.coverContainer = null;
    target.confirmCoverView = null;
    target.tutorialView = null;
  }
}
