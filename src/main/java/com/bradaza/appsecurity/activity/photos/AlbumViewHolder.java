/*
 * Row view for one album: it shows the album's name and a square, center-cropped thumbnail, and
 * reports taps by posting an AlbumClickEvent on the default EventBus.
 */
package com.bradaza.appsecurity.activity.photos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.squareup.picasso.Picasso;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.storage.Album;

import java.io.File;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

	@Bind(R.id.title)
	TextView mTitle;
	@Bind(R.id.image)
	ImageView mImage;

	public AlbumViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	public void bind(Context pContext, final Album pBucket) {
		// The listener is replaced on every bind, so a recycled row posts the album it currently
		// shows.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				EventBus.getDefault().post(new AlbumClickEvent(pBucket));
			}
		});
		mTitle.setText(pBucket.getName());

		// Clearing the image first stops a recycled row from showing the previous album's
		// thumbnail; with an empty thumbnail path, the image stays blank.
		mImage.setImageDrawable(null);
		if (!TextUtils.isEmpty(pBucket.getThumbnail())) {
			Picasso.with(pContext)
					.load(new File(pBucket.getThumbnail()))
					.resizeDimen(R.dimen.bucket_folder_image, R.dimen.bucket_folder_image)
					.centerCrop()
					.into(mImage);
		}
	}

	public static class AlbumClickEvent {

		private final Album mAlbum;

		public AlbumClickEvent(Album pAlbum) {
			mAlbum = pAlbum;
		}

		public Album getAlbum() {
			return mAlbum;
		}
	}
}
