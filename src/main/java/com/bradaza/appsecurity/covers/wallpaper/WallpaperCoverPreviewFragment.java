/*
 * Lets the user pick a wallpaper cover: it shows the device's images in a two-column grid, lets
 * them choose a column-and-row area on the picked image, and writes the path and that resolution
 * into the cover. onCreateView binds views, reads the screen size and calls loadGallery, which
 * either requests storage permission or starts a background GalleryLoader thread; that thread's
 * batches reach GalleryAdapter on the UI thread through addImages. Tapping a cell calls
 * onPhotoPicked, and the SelectAreaHolder listener plus onConfirmClick drive selection and
 * validation. mFilePath, mSelectedColumn and mSelectedRow are shared between these callbacks and
 * read by fillCover.
 */
package com.bradaza.appsecurity.covers.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.covers.BaseCoverPreviewFragment;
import com.bradaza.appsecurity.view.ConfirmButton;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class WallpaperCoverPreviewFragment extends BaseCoverPreviewFragment {

    /**
     * Request code checked in onRequestPermissionsResult to recognise the answer to this storage
     * request.
     */
    private static final int PERMISSIONS_REQUEST_READ_STORAGE = 1;

    @Bind(R.id.recycler)
    RecyclerView mRecyclerView;

    @Bind(R.id.select_area_holder)
    SelectAreaHolder mSelectAreaHolder;


    @Bind(R.id.confirm_button)
    ConfirmButton mConfirmButton;

    private GalleryAdapter mAdapter;
    /**
     * Column and row counts from the last onAreaSelected; onConfirmClick reads them for validation
     * and fillCover uses them as the cover resolution. Both stay 0 until an area is selected.
     */
    private int mSelectedColumn;
    private int mSelectedRow;
    private String mFilePath;
    /**
     * Screen size in pixels, captured once in onCreateView; half the width sizes the grid cells,
     * and both values are passed to SelectAreaHolder.load.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    @Override
    public boolean showActionBar() {
        return true;
    }

    @Override
    public String getTitle(final Context pContext) {
        return pContext.getString(R.string.cover_wallpaper_preview_title);
    }

    @Override
    protected View getPreviewSubView(final LayoutInflater pInflater) {
        View subView = pInflater.inflate(R.layout.fragment_cover_preview_wallpaper, null);

        return subView;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen before any use of mRecyclerView, mSelectAreaHolder or mConfirmButton
        // below.
        ButterKnife.bind(this, content);

        // Read before the adapter exists, because onBindViewHolder sizes each cell from
        // mScreenWidth.
        mScreenWidth = getScreenWidth();
        mScreenHeight = getScreenHeight();

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new GalleryAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Called only after mAdapter is set, since the loader hands its batches straight to it.
        loadGallery();
        mSelectAreaHolder.setAreaListener(new SelectAreaHolder.AreaListener() {

            @Override
            public void onClick() {
                WallpaperCoverPreviewFragment.this.hideHelp();
            }

            @Override
            public void onAreaSelected(final int pColumns, final int pRows) {
                // Only a selected area reveals the confirm button; onAreaReset and onConfirmClick
                // hide it again.
                mConfirmButton.setVisibility(View.VISIBLE);
                mSelectedColumn = pColumns;
                mSelectedRow = pRows;
            }

            @Override
            public void onAreaValidateSuccess() {
                // showConfirm is reached only after the holder reports that the area set by
                // onConfirmClick passed validation.
                WallpaperCoverPreviewFragment.this.showConfirm();
            }

            @Override
            public void onAreaValidateError() {

            }

            @Override
            public void onAreaReset() {
                mConfirmButton.setVisibility(View.GONE);

            }
        });


        return content;
    }

    private void loadGallery() {
        // Without read permission, the request is made and the gallery loads later from
        // onRequestPermissionsResult; with it, the loader thread starts at once.
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_READ_STORAGE);
        } else {
            // The instance is not kept, because its constructor starts the thread itself.
            new GalleryLoader();
        }
    }

    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        return width;
    }

    private int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        return height;
    }

    private void onPhotoPicked(final GalleryItem pGalleryItem) {
        mFilePath = "file://" + pGalleryItem.mUri.getPath();

        // Swaps the grid for the area selector; onCancel reverses these visibility changes.
        mRecyclerView.setVisibility(View.GONE);
        mSelectAreaHolder.setVisibility(View.VISIBLE);
        mSelectAreaHolder.load(pGalleryItem.mUri, mScreenWidth, mScreenHeight);

        updateTitle(getString(R.string.cover_wallpaper_pick_title));
        showHelp(R.drawable.ic_tutorial_tap, R.string.cover_wallpaper_tap_hint);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_STORAGE:
                // An empty grantResults counts as a denial, and onCancel returns to the grid
                // state.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new GalleryLoader();
                } else {
                    onCancel();
                }
                break;
        }
    }

    /**
     * Starts itself on construction and hands gallery images to the adapter in batches.
     */
    private class GalleryLoader extends Thread {

        public GalleryLoader() {
            start();
        }

        @Override
        public void run() {
            super.run();
            // Runs on the background thread; the adapter is only touched through addImages, which
            // posts to the UI thread.
            ContentResolver contentResolver = getContext().getContentResolver();
            Cursor cursor = null;
            List<GalleryItem> pager = new LinkedList<>();
            try {
                // All columns, no filter and the default sort order; each row becomes one
                // GalleryItem holding the image's DATA path as a Uri.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    GalleryItem lGalleryItem = new GalleryItem();
                    lGalleryItem.mUri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    pager.add(lGalleryItem);

                    // A batch is flushed once it passes 100 items, so 250 images arrive as 101,
                    // 101 and a final 48 from the call after the loop.
                    if (pager.size() > 100) {
                        addImages(pager);
                        pager.clear();
                    }
                }

            } catch (Exception e) {
                // Any exception during the query or scan ends it early; the finally block still
                // closes the cursor, and the items collected so far are sent below.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Sends the remainder, which can be empty; the adapter still gets an addAll call and
            // refreshes.
            addImages(pager);

        }

        /**
         * Asks MediaStore to produce the mini thumbnail for the image id, then queries it and
         * builds a thumbnail content URI from the last matching row's _ID. It returns null if no
         * row matches or an exception is thrown.
         */
        private Uri getThumbnail(final ContentResolver pContentResolver, final long pId) {

            Cursor cursor = null;
            Uri lUri = null;
            try {
                MediaStore.Images.Thumbnails.getThumbnail(pContentResolver, pId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(pContentResolver, pId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    lUri = Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return lUri;
        }

    }

    private void addImages(final List<GalleryItem> pPager) {
        // The batch is copied because the loader clears its list right after this call, while the
        // Runnable runs later on the UI thread.
        final List<GalleryItem> lGalleryItems = new LinkedList<>();

        lGalleryItems.addAll(pPager);
        Activity activity = getActivity();
        // If the fragment is no longer attached to an activity, the batch is dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addAll(lGalleryItems);

                }
            });
        }
    }

    @OnClick(R.id.confirm_button)
    public void onConfirmClick(final View pView) {
        showHelp(R.drawable.ic_tutorial_tap, R.string.cover_wallpaper_check_hint);
        // Validates the area stored by the last onAreaSelected; success comes back through
        // onAreaValidateSuccess.
        mSelectAreaHolder.setValidate(mSelectedColumn, mSelectedRow);
        mConfirmButton.setVisibility(View.GONE);
    }

    @Override
    protected Cover fillCover() {
        // Writes the picked path and the selected column and row counts into the wrapped cover;
        // before a photo and an area are picked, these are null and 0, 0.
        WallpaperCover lWallpaperCover = WallpaperCover.wrap(mCover);
        lWallpaperCover.setFilePath(mFilePath);
        lWallpaperCover.setResolution(mSelectedColumn, mSelectedRow);
        return lWallpaperCover;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Undoes onPhotoPicked: the grid returns, the selector is hidden and cleared, and the
        // original title is restored.
        mRecyclerView.setVisibility(View.VISIBLE);
        mSelectAreaHolder.setVisibility(View.GONE);
        mSelectAreaHolder.clear();
        updateTitle(getTitle(getContext()));

        hideConfirm();
    }


    private class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

        private List<GalleryItem> mGalleryItemList = new LinkedList<>();

        public GalleryAdapter() {
        }


        @Override
        public GalleryViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.cover_preview_wallpaper_item, null);
            return new GalleryViewHolder(item);
        }

        @Override
        public void onBindViewHolder(final GalleryViewHolder holder, final int position) {
            ImageView lImageView = (ImageView) holder.itemView.findViewById(R.id.image);
            // Cells are square at half the screen width, e.g. 540 by 540 pixels on a
            // 1080-pixel-wide screen; the image is resized to the same size and center-cropped.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 2, mScreenWidth / 2));
            final GalleryItem lGalleryItem = mGalleryItemList.get(position);
            // The listener captures this position's item, so a recycled holder gets a fresh
            // listener for its new item on each bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onPhotoPicked(lGalleryItem);
                }
            });
            Picasso.with(getContext()).load("file://" + lGalleryItem.mUri.getPath()).resize(mScreenWidth / 2, mScreenWidth / 2).centerCrop().into(lImageView);
        }


        @Override
        public int getItemCount() {
            return mGalleryItemList.size();
        }

        /**
         * Called on the UI thread through addImages; it appends rather than replaces, then
         * refreshes the whole list.
         */
        public synchronized void addAll(final List<GalleryItem> pPager) {
            mGalleryItemList.addAll(pPager);
            notifyDataSetChanged();
        }

    }

    private class GalleryViewHolder extends RecyclerView.ViewHolder {

        public GalleryViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
