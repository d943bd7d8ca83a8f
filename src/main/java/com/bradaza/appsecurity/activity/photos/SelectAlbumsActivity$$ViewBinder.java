/*
 * Finds the toolbar view in the SelectAlbumsActivity layout by id, casts it, and stores it in the
 * activity's toolbar field. unbind sets that field back to null.
 */
package com.bradaza.appsecurity.activity.photos;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class SelectAlbumsActivity$$ViewBinder<T extends SelectAlbumsActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
    }
}
