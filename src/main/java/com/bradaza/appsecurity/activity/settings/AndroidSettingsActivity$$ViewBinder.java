/*
 * Wires the settings screen layout to AndroidSettingsActivity. bind looks up each required view
 * under pO, stores it in the activity's field and attaches two click handlers: confirm_button to
 * onConfirm and settings_overflow to onTutorialClick. unbind nulls the same six fields.
 */
package com.bradaza.appsecurity.activity.settings;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.view.ConfirmButton;

public class AndroidSettingsActivity$$ViewBinder<T extends AndroidSettingsActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder pFinder, final T pTarget, Object pO) {
		// findRequiredView fails with the quoted description if the id is absent from pO. castView
		// then converts the view to the field's type.
		View lView = pFinder.findRequiredView(pO, R.id.switch_self_protection, "field 'selfprotectionSwitch'");
		pTarget.selfprotectionSwitch = pFinder.castView(lView, R.id.switch_self_protection, "field 'selfprotectionSwitch'");
		lView = pFinder.findRequiredView(pO, R.id.options_holder, "field 'mOptionsHolder'");
		pTarget.mOptionsHolder = pFinder.castView(lView, R.id.options_holder, "field 'mOptionsHolder'");
		// The confirm view is used twice: it is stored in the field and it receives the click
		// listener, which is why the description names both.
		lView = pFinder.findRequiredView(pO, R.id.confirm_button, "field 'confirmButton' and method 'onConfirm'");
		pTarget.confirmButton = pFinder.castView(lView, R.id.confirm_button, "field 'confirmButton'");
		// ButterKnife's debouncing listener drops a second click that arrives before the first has
		// been handled, so onConfirm cannot start two activities from a double tap.
		lView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View pView) {
				pTarget.onConfirm(pView);
			}
		});

		lView = pFinder.findRequiredView(pO, R.id.usage_access_tutorial, "field 'mUsageAccessTutorial'");
		// Plain View fields take the found view directly, without a cast.
		pTarget.mUsageAccessTutorial = lView;
		lView = pFinder.findRequiredView(pO, R.id.settings_overflow, "field 'mUsageAccessTutorialClick' and method 'onTutorialClick'");
		pTarget.mUsageAccessTutorialClick = lView;
		// onTutorialClick takes no argument, so the clicked view is not passed on.
		lView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View pView) {
				pTarget.onTutorialClick();
			}
		});
		lView = pFinder.findRequiredView(pO, R.id.toolbar, "field 'mUsageAccessToolbar'");
		pTarget.mUsageAccessToolbar = pFinder.castView(lView, R.id.toolbar, "field 'mUsageAccessToolbar'");
	}

	@Override
	public void unbind(T pTarget) {
		// Each field set in bind is cleared here. The click listeners stay on the views
		// themselves.
		pTarget.selfprotectionSwitch = null;
		pTarget.mOptionsHolder = null;
		pTarget.confirmButton = null;
		pTarget.mUsageAccessTutorial = null;
		pTarget.mUsageAccessTutorialClick = null;
		pTarget.mUsageAccessToolbar = null;
	}
}
