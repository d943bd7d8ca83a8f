/*
 * Feeds a list of Photo items into a three-column grid of PhotoViewHolder cells. Each cell learns
 * its column from its position modulo 3 and takes the adapter's current mode. setMODE only stores
 * the mode and does not notify, so cells already bound keep their old mode until they are bound
 * again.
 */
package com.bradaza.appsecurity.activity.photos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.covers.DisplayHelper;
import com.bradaza.appsecurity.storage.Photo;
import com.bradaza.appsecurity.storage.photos.PhotosSelector;

import java.util.ArrayList;
import java.util.List;

class PhotosAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    private final List<Photo> mPhotoList = new ArrayList<>();
    private final PhotosSelector mPhotosSelector;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private PhotoViewHolder.MODE mMODE = PhotoViewHolder.MODE.SHOW;

    PhotosAdapter(Context context, PhotosSelector pPhotosSelector) {
        mPhotosSelector = pPhotosSelector;
        mLayoutInflater = LayoutInflater.from(context);
        // The inflater comes from the given context, but only the application context is kept for
        // later binding.
        mContext = context.getApplicationContext();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView = mLayoutInflater.inflate(R.layout.item_photo, parent, false);
        int lScreenWidth = DisplayHelper.getScreenWidth(mContext);
        // The screen width and the padding dimension are read again for every new holder.
        return new PhotoViewHolder(convertView, lScreenWidth, mContext.getResources().getDimensionPixelOffset(R.dimen.photos_padding));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        Photo lPhoto = getItem(position);
        // Position 4 gives 4 % 3 = 1, the center column. Position 5 gives 2, the right column.
        boolean center = (position % 3 == 1);
        boolean left = (position % 3 == 0);
        boolean right = (position % 3 == 2);
        holder.bind(mContext, mPhotosSelector, lPhoto, left, center, right, mMODE);
    }


    /**
     * Copies the elements into the adapter's own list, so later changes to data show only after
     * another setData. Every cell is redrawn.
     */
    public void setData(List<Photo> data) {
        mPhotoList.clear();
        mPhotoList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public Iterable<Photo> getData() {
        return mPhotoList;
    }

    private synchronized Photo getItem(int pPosition) {
        return mPhotoList.get(pPosition);
    }

    @Override
    public synchronized int getItemCount() {
        return mPhotoList.size();
    }

    public void setMODE(PhotoViewHolder.MODE pMODE) {
        mMODE = pMODE;
    }

    public PhotoViewHolder.MODE getMode() {
        return mMODE;
    }
}
