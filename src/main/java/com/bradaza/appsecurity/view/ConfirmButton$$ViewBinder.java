/*
 * Fills a ConfirmButton's textView, icon and rippleLayout fields by finding the text, icon and
 * ripple views by id in source and casting them to the field types; unbind sets all three fields
 * back to null. The quoted field names label the error raised when a required view is missing.
 */
package com.bradaza.appsecurity.view;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class ConfirmButton$$ViewBinder<T extends ConfirmButton> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.ripple, "field 'rippleLayout'");
    target.rippleLayout = finder.castView(view, R.id.ripple, "field 'rippleLayout'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.icon = null;
    target.rippleLayout = null;
  }
}
