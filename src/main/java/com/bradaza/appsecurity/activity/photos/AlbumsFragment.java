/*
 * Shows the albums of protected photos as a two-column grid, for a mode passed in the fragment
 * arguments. onCreateView inflates and binds the layout, reads the mode, sets up the grid and
 * calls loadData. loadData fetches the album list on a background thread and posts it to the main
 * thread, where showAlbums sets the adapter and the empty view. The mode must be read before
 * loading starts, since the worker thread reads mMode; refresh repeats the same load.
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
import com.bradaza.appsecurity.storage.photos.PhotosProtector;

import java.util.List;

public class AlbumsFragment extends Fragment {

	public static final String EXTRA_LOADER_MODE = "extra_loader_mode";
	private static final int SPAN_COUNT = 2;
	/**
	 * Null until onCreateView reads it from the arguments; the loader thread reads it afterwards.
	 */
	private PhotosProtector.MODE mMode;
	/**
	 * Bound to the main looper so that the runnables posted from the loader thread update views on
	 * the UI thread.
	 */
	protected Handler mUIHandler = new Handler(Looper.getMainLooper());

	@Bind(R.id.recycler)
	RecyclerView mRecyclerView;
	@Bind(R.id.empty_layout)
	View mEmptyView;

	public AlbumsFragment() {
	}

	/**
	 * Keeps the mode in the arguments bundle, so it survives when the system recreates the
	 * fragment with the empty constructor.
	 */
	public static AlbumsFragment create(PhotosProtector.MODE pLoaderMode) {
		AlbumsFragment lAlbumsFragment = new AlbumsFragment();
		Bundle lArgs = new Bundle();
		lArgs.putSerializable(EXTRA_LOADER_MODE, pLoaderMode);
		lAlbumsFragment.setArguments(lArgs);
		return lAlbumsFragment;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_main_photos,  container, false);
		ButterKnife.bind(this, content);

		// Expects the fragment to come from create; with the bare constructor getArguments returns
		// null and this line throws.
		mMode = (PhotosProtector.MODE) getArguments().getSerializable(EXTRA_LOADER_MODE);

		GridLayoutManager lGridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
		mRecyclerView.setLayoutManager(lGridLayoutManager);

		int space = getResources().getDimensionPixelOffset(R.dimen.photos_padding);
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(space, SPAN_COUNT));

		// Stays hidden until a load finishes and showAlbums decides whether the list is empty.
		mEmptyView.setVisibility(View.GONE);

		loadData();

		return content;
	}

	private void loadData(){
		showProgress();
		Thread loader = new Thread(new Runnable() {
			@Override
			public void run() {
				// A detached fragment has no context, so the load is skipped and nothing is posted
				// back.
				if(getContext()!=null) {
					final List<Album> lAlbumList = PhotosProtector.get(getContext()).loadAlbums(mMode);
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							showAlbums(lAlbumList);
							hideProgress();
						}
					});
				}
			}
		});
		loader.start();
	}

	private void hideProgress() {
	}

	private void showAlbums(List<Album> pAlbumList) {
		// The posted result can arrive after the fragment was removed, and the views are left
		// alone in that case.
		if(isAdded()) {
			if (pAlbumList.size() == 0) {

				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}

			// Each load replaces the adapter, including when the list is empty, so stale albums
			// from an earlier load are not kept.
			mRecyclerView.setAdapter(new AlbumsAdapter(getContext(), pAlbumList));
		}
	}

	private void showProgress() {
	}

	public void refresh(){
		loadData();
	}
}
