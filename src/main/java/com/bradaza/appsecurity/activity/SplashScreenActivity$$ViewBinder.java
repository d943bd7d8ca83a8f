/*
 * Fills SplashScreenActivity's logo and pattern fields from the source through the finder, failing
 * with the quoted field description if a view is missing; unbind nulls both.
 * SplashScreenActivity.onCreate binds before it scales and fades these views.
 */
package com.bradaza.appsecurity.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

// Generated code from Butter Knife. Do not modify!
public class SplashScreenActivity$$ViewBinder<T extends com.bradaza.appsecurity.activity.SplashScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.logo, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.pattern_view, "field 'patternView'");
    target.patternView = finder.castView(view, R.id.pattern_view, "field 'patternView'");
  }

  /**
   * Clears both fields so the activity stops holding the views.
   */
  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.patternView = null;
  }
}
