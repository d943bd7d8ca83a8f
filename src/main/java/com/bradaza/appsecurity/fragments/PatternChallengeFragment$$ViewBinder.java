/*
 * Binds the pattern pad from the pattern layout into PatternChallengeFragment's patternView,
 * throwing if the id is absent, and clears the field on unbind.
 */
package com.bradaza.appsecurity.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class PatternChallengeFragment$$ViewBinder<T extends PatternChallengeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pattern_pad_view, "field 'patternView'");
    target.patternView = finder.castView(view, R.id.pattern_pad_view, "field 'patternView'");
  }

  @Override public void unbind(T target) {
    target.patternView = null;
  }
}
