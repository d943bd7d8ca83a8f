/*
 * Fills SlidesActivity's pager, four indicator circles and skip view from the source through the
 * finder, casting each to its field type, and routes clicks on the skip view to the activity's
 * onClick. unbind nulls the same six fields. SlidesActivity calls ButterKnife.bind after
 * setContentView, so the views exist when these lookups run.
 */
package com.bradaza.appsecurity.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

// Generated code from Butter Knife. Do not modify!
public class SlidesActivity$$ViewBinder<T extends com.bradaza.appsecurity.activity.SlidesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is not in the source, so
    // every bound id must exist in the layout.
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.circle_zero, "field 'circleZero'");
    target.circleZero = finder.castView(view, R.id.circle_zero, "field 'circleZero'");
    view = finder.findRequiredView(source, R.id.circle_one, "field 'circleOne'");
    target.circleOne = finder.castView(view, R.id.circle_one, "field 'circleOne'");
    view = finder.findRequiredView(source, R.id.circle_two, "field 'circleTwo'");
    target.circleTwo = finder.castView(view, R.id.circle_two, "field 'circleTwo'");
    view = finder.findRequiredView(source, R.id.circle_three, "field 'circleThree'");
    target.circleThree = finder.castView(view, R.id.circle_three, "field 'circleThree'");
    // The skip view is kept as a plain View, so no cast is done.
    view = finder.findRequiredView(source, R.id.skip_tutorial, "field 'mSkip' and method 'onClick'");
    target.mSkip = view;
    // The debouncing listener collapses rapid repeat clicks, so a double tap starts the add-app
    // flow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Clearing the fields drops the activity's references to views it no longer owns.
   */
  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.circleZero = null;
    target.circleOne = null;
    target.circleTwo = null;
    target.circleThree = null;
    target.mSkip = null;
  }
}
