/*
 * Looks up the image, check box and hover views of a PhotoViewHolder's item view by id and stores
 * them in the holder's fields. unbind sets the same three fields back to null.
 */
package com.bradaza.appsecurity.activity.photos;

import android.view.View;

import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class PhotoViewHolder$$ViewBinder<T extends PhotoViewHolder>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
		target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
		view = finder.findRequiredView(source, R.id.check, "field 'mCheck'");
		target.mCheck = finder.castView(view, R.id.check, "field 'mCheck'");
		// The hover view is stored as a plain View, so no cast is made.
		view = finder.findRequiredView(source, R.id.hover, "field 'mHover'");
		target.mHover = view;
	}

	@Override
	public void unbind(T target) {
		target.mImage = null;
		target.mCheck = null;
		target.mHover = null;
	}
}
