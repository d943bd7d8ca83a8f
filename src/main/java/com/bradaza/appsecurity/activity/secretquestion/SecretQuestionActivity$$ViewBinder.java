/*
 * Connects SecretQuestionActivity to its layout: bind looks up the required confirm_button view,
 * casts it into mConfirmButton and routes its clicks to onConfirmAnswer, and unbind clears the
 * field again.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.view.ConfirmButton;

public class SecretQuestionActivity$$ViewBinder<T extends SecretQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' and method 'onConfirmAnswer'");
    target.mConfirmButton = finder.castView(view, R.id.confirm_button, "field 'mConfirmButton'");
    // The debouncing listener drops clicks that come in quick succession, so one tap does not save
    // and finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onConfirmAnswer(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mConfirmButton = null;
  }
}
