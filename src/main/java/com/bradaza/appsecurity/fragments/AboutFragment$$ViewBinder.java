/*
 * Wires an AboutFragment to its inflated layout. bind looks up the version label and both link
 * buttons in source, stores them in the fragment's fields, and routes clicks on either button to
 * the same onTosPpClick handler. unbind clears those fields, so the fragment holds no views once
 * its view is gone.
 */
package com.bradaza.appsecurity.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any of these three views cannot be bound.
    view = finder.findRequiredView(source, R.id.version_label, "field 'versionLabel'");
    target.versionLabel = finder.castView(view, R.id.version_label, "field 'versionLabel'");
    view = finder.findRequiredView(source, R.id.tos_button, "field 'tosButtonView' and method 'onTosPpClick'");
    target.tosButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTosPpClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pp_button, "field 'ppButtonView' and method 'onTosPpClick'");
    target.ppButtonView = view;
    // This is a second listener on the other button, with the same handler, which tells the two
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTosPpClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.versionLabel = null;
    target.tosButtonView = null;
    target.ppButtonView = null;
  }
}
