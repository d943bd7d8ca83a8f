/*
 * Connects the start button to StartActivity: bind finds the required start_button view and sets a
 * debounced listener that calls onStartButton. No fields are bound, so unbind has nothing to
 * clear.
 */
package com.bradaza.appsecurity.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.start_button, "method 'onStartButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onStartButton();
            }
        });
    }

    @Override public void unbind(T target) {
    }
}
