/*
 * Connects a SlideThreeFragment to its views. bind finds the title, the protect button and the
 * root layout by id in source, stores them in the fragment's fields and sends button clicks to
 * onButtonPressed. unbind nulls the same three fields.
 */
package com.bradaza.appsecurity.fragments.slides;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class SlideThreeFragment$$ViewBinder<T extends com.bradaza.appsecurity.fragments.slides.SlideThreeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception that names the field when the id is missing from
    // source, so all three views must be in the layout.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.button_protect, "field 'protectButton' and method 'onButtonPressed'");
    target.protectButton = view;
    // Butter Knife's debouncing listener ignores a second click that comes before the first has
    // been handled, so a fast double tap calls onButtonPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.protectButton = null;
    target.rootLayout = null;
  }
}
