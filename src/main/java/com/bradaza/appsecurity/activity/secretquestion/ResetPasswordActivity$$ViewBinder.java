/*
 * Binds ResetPasswordActivity's views. The toolbar is found, cast and stored in its field. The
 * confirm button is only found and given a DebouncingOnClickListener that calls onConfirmClick, so
 * the activity keeps no field for it. unbind therefore clears just the toolbar.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // The description names only the method, since no field receives this view.
        view = finder.findRequiredView(source, R.id.confirm_button, "method 'onConfirmClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        // The clicked view is passed on, and the activity uses it as the Snackbar
                        // anchor.
                        target.onConfirmClick(p0);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
    }
}
