/*
 * Fills the fragment's view fields in bind and clears them in unbind, so the fragment holds no
 * view after it is unbound.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

/**
 * Binds the question, answer and error views, and the question area's click to onClickFocus.
 */
public class AnswerFragment$$ViewBinder<T extends AnswerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no view with this id; the text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.question, "field 'mQuestion'");
    target.mQuestion = finder.castView(view, R.id.question, "field 'mQuestion'");
    view = finder.findRequiredView(source, R.id.answer, "field 'mAnswer'");
    target.mAnswer = finder.castView(view, R.id.answer, "field 'mAnswer'");
    view = finder.findRequiredView(source, R.id.error, "field 'mError'");
    // mError is kept as a plain View, so it needs no cast.
    target.mError = view;
    view = finder.findRequiredView(source, R.id.question_wrapper, "method 'onClickFocus'");
    // The debouncing listener ignores further clicks until its reset runs after the first one, so
    // a quick double tap calls onClickFocus once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFocus(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listener stays on the view.
    target.mQuestion = null;
    target.mAnswer = null;
    target.mError = null;
  }
}
