/*
 * ButterKnife binder that wires the preview fragment's cancel and apply buttons to its onCancel
 * and onApply methods through debouncing click listeners.
 */
package com.bradaza.appsecurity.covers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class BaseCoverPreviewFragment$$ViewBinder<T extends com.bradaza.appsecurity.covers.BaseCoverPreviewFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup, so a layout without cancel_button fails at bind time rather than
        // leaving the button unwired; the string names the target method for that failure.
        view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancel'");
        // The debouncing listener collapses rapid repeat taps, so one burst of clicks calls
        // onCancel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
        view = finder.findRequiredView(source, R.id.apply_button, "method 'onApply'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onApply();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
