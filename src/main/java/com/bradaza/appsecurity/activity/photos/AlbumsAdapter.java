/*
 * Inflates item_album rows and binds each AlbumViewHolder to the album at its position in the list
 * it was given.
 */
package com.bradaza.appsecurity.activity.photos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.storage.Album;

import java.util.List;

class AlbumsAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

	LayoutInflater mLayoutInflater;
	/**
	 * The list is kept by reference, not copied, so whoever changes it must also call the
	 * adapter's notify methods.
	 */
	private final List<Album> mBucketList;
	private Context mContext;

	public AlbumsAdapter(Context context, List<Album> pBucketList) {
		mBucketList = pBucketList;
		mLayoutInflater = LayoutInflater.from(context);
		// Only the application context is held, so bound rows don't keep the context passed to the
		// constructor referenced.
		mContext = context.getApplicationContext();
	}

	@Override
	public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View convertView = mLayoutInflater.inflate(
				R.layout.item_album, parent, false
		);
		return new AlbumViewHolder(convertView);

	}

	@Override
	public void onBindViewHolder(AlbumViewHolder holder, int position) {
		holder.bind(mContext, getItem(position));
	}

	private synchronized Album getItem(int pPosition) {
		return mBucketList.get(pPosition);
	}

	@Override public synchronized int getItemCount() {
		return mBucketList.size();
	}
}
