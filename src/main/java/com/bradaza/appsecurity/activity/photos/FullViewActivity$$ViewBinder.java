/*
 * Binds FullViewActivity's toolbar, pager and three control views by ID, and attaches click
 * handlers to the delete and unprotect views. A click calls onDeleteClick or onUnProtectClick on
 * the activity through a DebouncingOnClickListener, so a rapid double tap runs the handler once.
 * All five IDs are required, and any one of them missing fails the bind. unbind nulls the fields
 * but leaves the listeners on the views.
 */
package com.bradaza.appsecurity.activity.photos;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class FullViewActivity$$ViewBinder<T extends FullViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.confirm_delete, "field 'mConfirmDelete' and method 'onDeleteClick'");
    target.mConfirmDelete = view;
    // target is final so that the anonymous listener can still call back into the activity after
    // bind returns.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_unprotect, "field 'mConfirmUnprotect' and method 'onUnProtectClick'");
    target.mConfirmUnprotect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnProtectClick();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_mode_protected, "field 'mConfirmModeProtected'");
    target.mConfirmModeProtected = view;
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mViewPager = null;
    target.mConfirmDelete = null;
    target.mConfirmUnprotect = null;
    target.mConfirmModeProtected = null;
  }
}
