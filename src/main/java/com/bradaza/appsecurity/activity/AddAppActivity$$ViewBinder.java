/*
 * Binds AddAppActivity's confirm button to its confirmButton field and routes clicks to
 * onConfirmButton through a debouncing listener that drops rapid repeat clicks. findRequiredView
 * throws, naming the field and method, if the layout lacks the view. unbind clears the field.
 */
package com.bradaza.appsecurity.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.view.ConfirmButton;

public class AddAppActivity$$ViewBinder<T extends AddAppActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'onConfirmButton'");
    target.confirmButton = finder.castView(view, R.id.confirm_button, "field 'confirmButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmButton();
      }
    });
  }

  @Override public void unbind(T target) {
    target.confirmButton = null;
  }
}
