/*
 * Binds the confirm button of ForgotPasswordActivity: it stores the button in mConfirmButton and
 * routes its clicks to onConfirmClick through ButterKnife's DebouncingOnClickListener, which
 * ignores rapid repeat clicks. unbind clears the field but leaves the click listener on the view.
 */
package com.bradaza.appsecurity.activity.secretquestion;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' and method 'onConfirmClick'");
        target.mConfirmButton = finder.castView(view, R.id.confirm_button, "field 'mConfirmButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        // The clicked view is passed through to the activity unchanged.
                        target.onConfirmClick(p0);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.mConfirmButton = null;
    }
}
