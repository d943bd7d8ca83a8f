/*
 * Shows one photo as a square grid cell a third of the screen wide and reports taps through the
 * default EventBus. The constructor fixes the cell size once. bind must then run for each position
 * to set the listeners, the image margins, the Picasso load and the check state. In SELECTION mode
 * a tap toggles the check box, whose listener posts a PhotoCheckEvent. In SHOW mode a tap posts a
 * PhotoClickEvent instead. A flag made fresh in each bind stops check changes made by bind itself
 * from posting events.
 */
package com.bradaza.appsecurity.activity.photos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.squareup.picasso.Picasso;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.storage.Photo;
import com.bradaza.appsecurity.storage.photos.PhotosSelector;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
	public enum MODE {
		SELECTION,
		SHOW
	}

	@Bind(R.id.image)
	ImageView mImage;
	@Bind(R.id.check)
	CheckBox mCheck;
	@Bind(R.id.hover)
	View mHover;
	private final int mScreenWidth;
	private final int mPadding;

	/**
	 * ButterKnife.bind must run here before bind is called, because bind reads the three view
	 * fields. With a 1080 px wide screen the cell becomes 360 by 360.
	 */
	public PhotoViewHolder(View itemView, int pScreenWidth, int padding) {
		super(itemView);
		mPadding = padding;
		mScreenWidth = pScreenWidth;
		ButterKnife.bind(this, itemView);
		final ViewGroup.LayoutParams params = itemView.getLayoutParams();
		params.width = mScreenWidth / 3;
		params.height = mScreenWidth / 3;
		itemView.setLayoutParams(params);
	}

	public void bind(final Context pContext, final PhotosSelector pPhotosSelector, final Photo pPhoto,
					 boolean left, boolean center, boolean right, final MODE pMODE) {
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pMODE.equals(MODE.SELECTION)) {
					mCheck.toggle();
				} else {
					EventBus.getDefault().post(new PhotoClickEvent(pPhoto));
				}
			}
		});

		// Each bind makes a new flag captured by the new listener, so a recycled holder never
		// shares the flag with its earlier listener.
		final AtomicBoolean fromUser = new AtomicBoolean(true);
		mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (fromUser.get()) {
					EventBus.getDefault().post(new PhotoCheckEvent(pPhoto, isChecked));
				}
			}
		});
		// With padding 12: the left column gets no left margin and a width 6 smaller, the center
		// gets a left margin of 6 and a width 12 smaller, and the right gets a left margin of 6
		// and a width 6 smaller. If several flags are true, the last one checked wins.
		int minRight = 0;
		int minLeft = 0;
		if (left) {
			minRight = mPadding / 2;
		}
		if (center) {
			minLeft = mPadding / 2;
			minRight = mPadding;
		}
		if (right) {
			minLeft = mPadding / 2;
			minRight = mPadding / 2;
		}

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mImage.getLayoutParams();
		params.width = mScreenWidth / 3 - minRight;
		params.height = mScreenWidth / 3;
		params.leftMargin = minLeft;
		mImage.setLayoutParams(params);

		// Picasso loads the file scaled and center-cropped to the cell size. Nothing is loaded
		// when the path is null or empty.
		if (!TextUtils.isEmpty(pPhoto.getPath())) {
			Picasso.with(pContext)
					.load(new File(pPhoto.getPath()))
					.resize(mScreenWidth / 3, mScreenWidth / 3)
					.centerCrop()
					.into(mImage);
		}
		switch (pMODE) {
			case SELECTION:
				mCheck.setVisibility(View.VISIBLE);
				// The checkbox must be set between the two fromUser calls, or the listener treats
				// the change as a user action.
				fromUser.set(false);
				if (pPhotosSelector.isSelected(pPhoto)) {
					mCheck.setChecked(true);
					// The hover overlay mirrors the selection state.
					mHover.setVisibility(View.VISIBLE);
				} else {
					mCheck.setChecked(false);
					mHover.setVisibility(View.GONE);
				}
				fromUser.set(true);
				break;
			case SHOW:
				// SHOW hides both the check box and the overlay.
				mCheck.setVisibility(View.GONE);
				mHover.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Posted only for check changes made outside bind, with the photo and its new state.
	 */
	public static class PhotoCheckEvent {

		private final Photo mPhoto;
		private final boolean isChecked;

		public PhotoCheckEvent(Photo pPhoto, boolean pIsChecked) {
			mPhoto = pPhoto;
			isChecked = pIsChecked;
		}

		public Photo getPhoto() {
			return mPhoto;
		}

		public boolean isChecked() {
			return isChecked;
		}
	}

	/**
	 * Posted for a tap on the cell in SHOW mode.
	 */
	public static class PhotoClickEvent {
		private final Photo mPhoto;

		public PhotoClickEvent(Photo pPhoto) {
			mPhoto = pPhoto;
		}

		public Photo getPhoto() {
			return mPhoto;
		}
	}
}
