package com.bradaza.appsecurity.activity.photos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import c.a.a.c_2;

import com.c.a.u;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.storage.Album;

import java.io.File;

/**
 * Row for one album, showing its name and thumbnail.
 */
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
		// The listener is replaced on each bind, so a recycled row reports its current album.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				c_2.a().d(new AlbumClickEvent(pBucket));
			}
		});
		mTitle.setText(pBucket.getName());

		// Cleared first so a recycled row never shows the previous album's picture. Albums without
		// a thumbnail stay blank.
		mImage.setImageDrawable(null);
		if (!TextUtils.isEmpty(pBucket.getThumbnail())) {
			u.a(pContext)
					.a(new File(pBucket.getThumbnail()))
					.a(R.dimen.bucket_folder_image, R.dimen.bucket_folder_image)
					.b()
					.a(mImage);
		}
	}

	/**
	 * Carries the tapped album.
	 */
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
