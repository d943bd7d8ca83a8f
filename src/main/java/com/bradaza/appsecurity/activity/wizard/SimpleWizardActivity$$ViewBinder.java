/*
 * Connects SimpleWizardActivity's annotated fields to views in a layout. bind finds each id in the
 * source through the Finder and casts it to the field's type, and unbind nulls the same fields so
 * the old views are not held.
 */
package com.bradaza.appsecurity.activity.wizard;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class SimpleWizardActivity$$ViewBinder<T extends com.bradaza.appsecurity.activity.wizard.SimpleWizardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name labels that error
    // and any failed cast.
    view = finder.findRequiredView(source, R.id.circle_zero, "field 'circleZero'");
    target.circleZero = finder.castView(view, R.id.circle_zero, "field 'circleZero'");
    view = finder.findRequiredView(source, R.id.circle_one, "field 'circleOne'");
    target.circleOne = finder.castView(view, R.id.circle_one, "field 'circleOne'");
    view = finder.findRequiredView(source, R.id.circle_two, "field 'circleTwo'");
    target.circleTwo = finder.castView(view, R.id.circle_two, "field 'circleTwo'");
    view = finder.findRequiredView(source, R.id.circle_three, "field 'circleThree'");
    target.circleThree = finder.castView(view, R.id.circle_three, "field 'circleThree'");
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    // mSkipTutorial is a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.skip_tutorial, "field 'mSkipTutorial'");
    target.mSkipTutorial = view;
  }

  /**
   * Must clear each field that bind sets; a field bound above but left out here keeps its view
   * alive after unbinding.
   */
  @Override public void unbind(T target) {
    target.circleZero = null;
    target.circleOne = null;
    target.circleTwo = null;
    target.circleThree = null;
    target.viewPager = null;
    target.mSkipTutorial = null;
  }
}
