/*
 * ButterKnife binder for PageItemView. bind looks up the image, background and badge views by id
 * inside the source and assigns each to the matching field of the target. unbind nulls those same
 * three fields so the target no longer holds the views.
 */
package com.bradaza.appsecurity.fragments.paging;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class PageItemView$$ViewBinder<T extends PageItemView> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with an error naming the quoted field when the id is absent, so a
		// layout missing any of these three ids breaks binding at once.
		view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
		target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
		view = finder.findRequiredView(source, R.id.background, "field 'backgroundView'");
		target.backgroundView = finder.castView(view, R.id.background, "field 'backgroundView'");
		view = finder.findRequiredView(source, R.id.badge, "field 'badge'");
		target.badge = finder.castView(view, R.id.badge, "field 'badge'");
	}

	@Override
	public void unbind(final T target) {
		target.imageView = null;
		target.backgroundView = null;
		target.badge = null;
	}
}
