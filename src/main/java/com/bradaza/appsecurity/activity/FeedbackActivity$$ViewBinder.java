/*
 * Looks up the feedback text field and the progress bar by id in the given source and stores them
 * in the target activity's fields, each cast to the field's type. A missing view fails with the
 * quoted field name. unbind clears both fields again.
 */
package com.bradaza.appsecurity.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_field, "field 'feedbackEdit'");
    target.feedbackEdit = finder.castView(view, R.id.feedback_field, "field 'feedbackEdit'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.feedbackEdit = null;
    target.progressBar = null;
  }
}
