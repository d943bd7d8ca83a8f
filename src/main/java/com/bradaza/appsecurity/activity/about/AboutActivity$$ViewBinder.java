/*
 * Connects the about screen's views to an AboutActivity's fields and click handler. bind looks up
 * each view by id in source, casts it where the field type needs it, and stores it on the target.
 * Clicks on both link buttons go to the single onTosPpClick method, and unbind clears the same
 * four fields. Every lookup is required, so a layout missing one of these ids makes bind fail with
 * the quoted field description.
 */
package com.bradaza.appsecurity.activity.about;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.version_label, "field 'versionLabel'");
    target.versionLabel = finder.castView(view, R.id.version_label, "field 'versionLabel'");
    view = finder.findRequiredView(source, R.id.tos_button, "field 'tosButtonView' and method 'onTosPpClick'");
    target.tosButtonView = view;
    // Both buttons share one debounced handler, which drops rapid repeat taps; the handler tells
    // the buttons apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTosPpClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pp_button, "field 'ppButtonView' and method 'onTosPpClick'");
    target.ppButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTosPpClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.versionLabel = null;
    target.tosButtonView = null;
    target.ppButtonView = null;
    target.toolbar = null;
  }
}
