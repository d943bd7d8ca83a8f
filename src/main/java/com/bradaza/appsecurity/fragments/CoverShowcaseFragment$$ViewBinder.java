/*
 * Binds the pager from the showcase layout into CoverShowcaseFragment's viewPager, throwing if
 * that id is absent, and clears the field on unbind.
 */
package com.bradaza.appsecurity.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class CoverShowcaseFragment$$ViewBinder<T extends CoverShowcaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
