/*
 * Binds CoverTutorialView's iconImage and textView to the views with ids icon and text found in
 * source, failing with the quoted field name if either is missing; unbind clears both fields.
 */
package com.bradaza.appsecurity.view;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class CoverTutorialView$$ViewBinder<T extends CoverTutorialView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'iconImage'");
    target.iconImage = finder.castView(view, R.id.icon, "field 'iconImage'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.iconImage = null;
    target.textView = null;
  }
}
