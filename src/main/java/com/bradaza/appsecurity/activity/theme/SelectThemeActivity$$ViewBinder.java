/*
 * ButterKnife binder for SelectThemeActivity. bind finds the toolbar, view pager and confirm
 * button by id, casts them into the target's fields, and routes the button's clicks to onConfirm.
 * unbind clears the three fields.
 */
package com.bradaza.appsecurity.activity.theme;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class SelectThemeActivity$$ViewBinder<T extends SelectThemeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'onConfirm'");
    target.confirmButton = finder.castView(view, R.id.confirm_button, "field 'confirmButton'");
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not run
    // onConfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onConfirm();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mViewPager = null;
    target.confirmButton = null;
  }
}
