/*
 * Loads an album's photos for one PhotosProtector mode on a background thread and keeps the last
 * delivered list. When the same loader is started again, it hands back that list instead of
 * reading storage again.
 */
package com.bradaza.appsecurity.activity.photos;

import android.content.Context;

import com.bradaza.appsecurity.storage.Photo;
import com.bradaza.appsecurity.storage.photos.PhotosProtector;

import java.util.List;

class AlbumPhotosLoader extends android.support.v4.content.AsyncTaskLoader<List<Photo>> {

	private final String albumName;
	private final PhotosProtector.MODE mode;
	private List<Photo> data;

	AlbumPhotosLoader(Context context, String pAlbumName, PhotosProtector.MODE pMode) {
		super(context);
		albumName = pAlbumName;
		mode = pMode;
	}

	@Override
	public void deliverResult(List<Photo> data) {
		this.data = data;
		super.deliverResult(data);
	}

	@Override
	public List<Photo> loadInBackground() {
		return PhotosProtector.get(getContext()).loadPhotos(albumName, mode);
	}

	@Override
	protected void onStartLoading() {
		// A null cache means nothing has been delivered yet, so forceLoad starts loadInBackground.
		if (data == null) {
			forceLoad();
		} else {
			deliverResult(data);
		}
	}
}
