/*
 * Connects WallpaperCoverPreviewFragment's view fields to the views with matching ids in the
 * inflated layout and wires the confirm button's click to onConfirmClick, on top of what the base
 * binder connects; unbind clears these fields again.
 */
package com.bradaza.appsecurity.covers.wallpaper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.covers.BaseCoverPreviewFragment$$ViewBinder;
import com.bradaza.appsecurity.view.ConfirmButton;

public class WallpaperCoverPreviewFragment$$ViewBinder<T extends WallpaperCoverPreviewFragment>
		extends BaseCoverPreviewFragment$$ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
		// The base fields are bound first, so this class only adds the wallpaper-specific ones.
		super.bind(finder, target, source);

		View view;
		view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
		target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
		view = finder.findRequiredView(source, R.id.select_area_holder, "field 'mSelectAreaHolder'");
		target.mSelectAreaHolder = finder.castView(view, R.id.select_area_holder, "field 'mSelectAreaHolder'");
		// One required lookup serves both the field and the click handler; if the view is missing,
		// the lookup fails here with this description.
		view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' and method 'onConfirmClick'");
		target.mConfirmButton = finder.castView(view, R.id.confirm_button, "field 'mConfirmButton'");
		view.setOnClickListener(
		new DebouncingOnClickListener() {
			@Override
			public void doClick(final View p0) {
				target.onConfirmClick(p0);
			}});
	}

	@Override
	public void unbind(final T target) {
		super.unbind(target);

		// Nulling these fields lets the fragment drop its view references after unbind.
		target.mRecyclerView = null;
		target.mSelectAreaHolder = null;
		target.mConfirmButton = null;
	}
}
