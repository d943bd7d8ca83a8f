/*
 * Binds a theme indicator holder's mImage field to the ImageView with id image inside source, and
 * clears that field again on unbind.
 */
package com.bradaza.appsecurity.activity.theme;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class SelectThemeActivity$ThemeIndicatorAdapter$ThemeIndicatorHolder$$ViewBinder<T extends SelectThemeActivity.ThemeIndicatorAdapter.ThemeIndicatorHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup fails when no view with this id exists, and the text names the field in that
    // error.
    view = (View) finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (ImageView) finder.castView(view, R.id.image, "field 'mImage'");
  }

  @Override public void unbind(T target) {
    // Dropping the reference keeps the unbound holder from holding on to the view.
    target.mImage = null;
  }
}
