/*
 * ButterKnife binder for ThemePreviewFragment. It fills the title, description and preview fields
 * from the inflated item view and nulls them again in unbind.
 */
package com.bradaza.appsecurity.activity.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class SelectThemeActivity$ThemePreviewFragment$$ViewBinder<T extends SelectThemeActivity.ThemePreviewFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the content view inflated in onCreateView. Each lookup must succeed, or binding
   * fails with the quoted field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.preview, "field 'preview'");
    target.preview = finder.castView(view, R.id.preview, "field 'preview'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mDescription = null;
    target.preview = null;
  }
}
