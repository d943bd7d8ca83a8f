/*
 * Fills an OptionItem's three view fields from its inflated row and routes taps on enable_pw to
 * onEnablePWClick, which forwards them to the row's listener.
 */
package com.bradaza.appsecurity.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class OptionItem$$ViewBinder<T extends OptionItem> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder pFinder, final T pTarget, Object pO) {
		View lView = pFinder.findRequiredView(pO, R.id.complete, "field 'mComplete'");
		pTarget.mComplete = pFinder.castView(lView, R.id.complete, "field 'mComplete'");
		// This view is bound both as mButton and as the click source.
		lView = pFinder.findRequiredView(pO, R.id.enable_pw, "field 'mButton' and method 'onEnablePWClick'");
		pTarget.mButton = pFinder.castView(lView, R.id.enable_pw, "field 'mButton'");
		// The debouncing listener drops a repeat tap that arrives before the first is handled.
		lView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View pView) {
				pTarget.onEnablePWClick(pView);
			}
		});

		lView = pFinder.findRequiredView(pO, R.id.title, "field 'mTitle'");
		pTarget.mTitle = pFinder.castView(lView, R.id.title, "field 'mTitle'");
	}

	@Override
	public void unbind(T pTarget) {
		// After unbind these fields are null, and setDone would hit a null view.
		pTarget.mComplete = null;
		pTarget.mButton = null;
		pTarget.mTitle = null;
	}
}
