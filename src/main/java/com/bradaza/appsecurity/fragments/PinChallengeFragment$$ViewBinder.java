/*
 * Sets the fragment's pinPad in bind, cast to the field's type, and clears it in unbind so the
 * fragment keeps no view reference after that.
 */
package com.bradaza.appsecurity.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

/**
 * Binds pinPad to R.id.pin_pad; binding throws if the layout lacks that id.
 */
public class PinChallengeFragment$$ViewBinder<T extends PinChallengeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pin_pad, "field 'pinPad'");
    target.pinPad = finder.castView(view, R.id.pin_pad, "field 'pinPad'");
  }

  @Override public void unbind(T target) {
    target.pinPad = null;
  }
}
