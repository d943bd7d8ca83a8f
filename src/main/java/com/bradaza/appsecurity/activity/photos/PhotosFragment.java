/*
 * Shows the photos of one album in a three-column grid and lets the user select some of them.
 * create packs the album and a PhotosProtector mode into the arguments, and onCreate reads them
 * back. onCreateView binds the grid and calls loadData, which fetches the photos from
 * PhotosProtector on a new thread and posts the result to the main thread. showPhotos then refills
 * the shared list and passes it to the PhotosSelector and the adapter. It posts NoPhotosEvent when
 * the album is empty. The toggle and getter methods let the host switch between show and selection
 * mode, and read or change the selection held in the PhotosSelector.
 */
package com.bradaza.appsecurity.activity.photos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.storage.Album;
import com.bradaza.appsecurity.storage.Photo;
import com.bradaza.appsecurity.storage.photos.PhotosProtector;
import com.bradaza.appsecurity.storage.photos.PhotosSelector;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class PhotosFragment extends Fragment {
    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_MODE = "extra_mode";
    /**
     * Filled by the generated binder during onCreateView.
     */
    @Bind(R.id.recycler)
    protected RecyclerView mRecyclerView;
    private PhotosAdapter mAdapter;
    private Album mAlbum;
    private List<Photo> mPhotoList;
    /**
     * Stored so that a grid built later in onCreateView starts in whatever mode was chosen before
     * the view existed.
     */
    private PhotoViewHolder.MODE mSelectionMode = PhotoViewHolder.MODE.SHOW;
    private PhotosProtector.MODE mMode;
    private Handler mUIHandler;
    private PhotosSelector mPhotosSelector;

    public static PhotosFragment create(Album album, PhotosProtector.MODE mode) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        args.putSerializable(EXTRA_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // showPhotos refills this list in place rather than replacing it, and hands the adapter a
        // copy.
        mPhotoList = new LinkedList<>();
        mAlbum = getArguments().getParcelable(EXTRA_ALBUM);
        mMode = ((PhotosProtector.MODE) getArguments().getSerializable(EXTRA_MODE));
        mUIHandler = new Handler(Looper.getMainLooper());
        mPhotosSelector = new PhotosSelector(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_photos_list, container, false);

        ButterKnife.bind(this, content);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);

        mAdapter = new PhotosAdapter(getContext(), mPhotosSelector);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setMODE(mSelectionMode);

        loadData();
        return content;
    }

    private void loadData() {
        showProgress();

        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                // The fragment may already be detached when the thread starts; in that case
                // nothing is loaded.
                if (getContext() == null)
                    return;
                final List<Photo> photoList = PhotosProtector.get(getContext()).loadPhotos(mAlbum.getName(), mMode);
                // Views may only be touched on the main thread, so the result goes through a
                // handler tied to the main looper.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPhotos(photoList);
                        hideProgress();
                    }
                });

            }
        });


        loader.start();
    }

    private void hideProgress() {
    }

    private synchronized void showPhotos(List<Photo> photoList) {
        // The load can finish after the fragment has been removed; isAdded skips the update then.
        if (isAdded()) {
            mPhotoList.clear();
            mPhotoList.addAll(photoList);
            mPhotosSelector.setAllPhotos(mPhotoList);
            mPhotosSelector.reload(mPhotoList);
            mAdapter.setData(mPhotoList);
            // The check runs on each fresh result, so every reload of an empty album posts the
            // event again.
            if (photoList.size() == 0) {
                EventBus.getDefault().post(new NoPhotosEvent());
            }
        }
    }

    private void showProgress() {
    }

    public void toggleSelectionMode() {
        mSelectionMode = PhotoViewHolder.MODE.SELECTION;
        // Before onCreateView the adapter is null, so only the stored mode changes, and
        // onCreateView applies it later.
        if (mAdapter != null) {
            mAdapter.setMODE(PhotoViewHolder.MODE.SELECTION);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void toggleSelectionModeOff() {
        mSelectionMode = PhotoViewHolder.MODE.SHOW;
        if (mAdapter != null) {
            mAdapter.setMODE(PhotoViewHolder.MODE.SHOW);
            mPhotosSelector.reset();
            mAdapter.notifyDataSetChanged();
        }
    }

    public synchronized boolean isSelectionMode() {
        // This reads the adapter rather than the stored mode, so it may only be called after
        // onCreateView.
        return mAdapter.getMode().equals(PhotoViewHolder.MODE.SELECTION);
    }

    public void toggleSelectAll() {
        mPhotosSelector.toggleSelectAll(!mPhotosSelector.isAllSelected(), mPhotoList);
        mAdapter.notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return mPhotosSelector.isAllSelected();
    }

    public void toggleCheck(PhotoViewHolder.PhotoCheckEvent photoCheckEvent) {
        mPhotosSelector.togglePhoto(photoCheckEvent.getPhoto());
        mAdapter.notifyDataSetChanged();
    }

    public int getCountSelected() {
        // mPhotosSelector is created in onCreate, so before that the count is reported as zero.
        return mPhotosSelector == null ? 0 : mPhotosSelector.getSelection().size();
    }

    public List<Photo> getSelectedPhotos() {
        return mPhotosSelector == null ? new LinkedList<Photo>() : mPhotosSelector.getSelection();
    }

    public void reload() {
        // Clearing the selection first keeps selections from the old list out of the refreshed
        // one.
        this.mPhotosSelector.reset();
        loadData();
    }

    /**
     * Posted on the default EventBus by showPhotos when a load returns no photos.
     */
    public static class NoPhotosEvent {
    }
}
