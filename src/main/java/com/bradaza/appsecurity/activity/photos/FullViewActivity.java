/*
 * Shows the photos of one album in a full-screen pager that opens on a chosen photo. onCreate
 * reads the album, mode and photo path from the intent, gives the pager an empty adapter and
 * starts loader 1. That loader's result fills the adapter in onLoadFinished and moves to the photo
 * with a matching path. The toolbar title follows the scrolled page while the activity is resumed.
 * Delete and unprotect each confirm in a dialog, act on the current photo, drop its page and
 * finish once no page is left.
 */
package com.bradaza.appsecurity.activity.photos;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.covers.DisplayHelper;
import com.bradaza.appsecurity.storage.Photo;
import com.bradaza.appsecurity.storage.photos.PhotosProtector;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class FullViewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Photo>>, ImageFragment.OnToggleHeaderListener {

	public static final String EXTRA_ALBUM = "extra_album";
	public static final String EXTRA_MODE = "extra_mode";
	public static final String EXTRA_PHOTO = "extra_photo";

	@Bind(R.id.toolbar)
	Toolbar mToolbar;
	@Bind(R.id.pager)
	ViewPager mViewPager;
	@Bind(R.id.confirm_delete)
	View mConfirmDelete;
	@Bind(R.id.confirm_unprotect)
	View mConfirmUnprotect;
	@Bind(R.id.confirm_mode_protected)
	View mConfirmModeProtected;

	/**
	 * Path of the photo to open first, compared with each loaded photo's path in onLoadFinished.
	 */
	private String selectedPhotoPath;
	private PhotosPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos_full);
		ButterKnife.bind(this);

		PhotosProtector.MODE mMode = (PhotosProtector.MODE) getIntent().getSerializableExtra(EXTRA_MODE);
		selectedPhotoPath = getIntent().getStringExtra(EXTRA_PHOTO);

		setSupportActionBar(mToolbar);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Starts empty, and the loader supplies the list later through setData.
		mAdapter = new PhotosPagerAdapter(this, getSupportFragmentManager(), new ArrayList<Photo>());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());

		Bundle args = new Bundle();
		String albumName = getIntent().getStringExtra(EXTRA_ALBUM);
		args.putString(EXTRA_ALBUM, albumName);
		// The intent must carry EXTRA_MODE, since name() is called on it. The mode travels as its
		// name and is turned back with valueOf in onCreateLoader.
		args.putString(EXTRA_MODE, mMode.name());
		// initLoader reuses an existing loader with ID 1 across configuration changes and passes
		// its last result to onLoadFinished again.
		getSupportLoaderManager().initLoader(1, args, this);
	}

	@Override
	public Loader<List<Photo>> onCreateLoader(int id, Bundle args) {
		String albumName = args.getString(EXTRA_ALBUM);
		PhotosProtector.MODE mode = PhotosProtector.MODE.valueOf(args.getString(EXTRA_MODE));
		return new AlbumPhotosLoader(this, albumName, mode);
	}

	@Override
	public void onLoadFinished(Loader<List<Photo>> loader, List<Photo> data) {
		mAdapter.setData(data);
		// Picks the first photo whose path equals the requested one. With paths a, b, c and
		// selectedPhotoPath b, the pager jumps to index 1 and the title becomes b's title. If no
		// path matches, the pager stays on its current page.
		for (int i = 0; i < data.size(); i++) {
			Photo item = data.get(i);
			if (item.getPath().equals(selectedPhotoPath)) {
				mViewPager.setCurrentItem(i);
				mToolbar.setTitle(item.getTitle());
				break;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Photo>> loader) {
		// Empties the list without notifying the pager.
		mAdapter.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so title updates stop while the activity
		// is not in front.
		mViewPager.addOnPageChangeListener(mOnPageChangeListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	public void remove() {
		// Keeps the index in range after removal. With 3 pages and current 2, the count drops to 2
		// and the pager moves to min(2, 1) = 1. With current 0, it stays at 0.
		int current = mViewPager.getCurrentItem();
		mAdapter.removeAt(current);
		mViewPager.setCurrentItem(Math.min(current, mAdapter.getCount()-1));
	}

	@Override
	public void onToggleHeader() {
		// Both bars share one state: the toolbar's visibility decides, and the protected-mode view
		// follows it.
		if (mToolbar.getVisibility() == View.GONE) {
			mToolbar.setVisibility(View.VISIBLE);
			mConfirmModeProtected.setVisibility(View.VISIBLE);
		} else {
			mToolbar.setVisibility(View.GONE);
			mConfirmModeProtected.setVisibility(View.GONE);
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the leftmost visible page during a scroll, so mid-swipe the title still
			// names the page leaving to the left.
			Photo photo = mAdapter.getDataItem(position);
			mToolbar.setTitle(photo.getTitle());
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	/**
	 * Confirms before deleting. Both buttons record an analytics event, and only OK deletes.
	 */
	@OnClick(R.id.confirm_delete)
	public void onDeleteClick(){
		AlertDialog.Builder lAlertDialog = new AlertDialog.Builder(this);
		lAlertDialog.setTitle(R.string.delete_photos_dialog_title);
		lAlertDialog.setMessage(getString(R.string.delete_photos_dialog_message));
		lAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.DIALOG_DELETE_PHOTOS, AnalyticsKeys.PWEvents.OK,
						AnalyticsKeys.PWActions.SINGLE));
				// The photo is read when OK is pressed, so it is whichever page is current at that
				// moment.
				deletePhoto(mAdapter.getDataItem(mViewPager.getCurrentItem()));
			}
		});

		lAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.DIALOG_DELETE_PHOTOS,
						AnalyticsKeys.PWEvents.CANCEL, AnalyticsKeys.PWActions.SINGLE));
			}
		});
		lAlertDialog.show();
	}

	@OnClick(R.id.confirm_unprotect)
	public void onUnProtectClick(){
		// Unlike delete, the photo is captured when the button is tapped. The list holds that one
		// photo, and its size fills the count in the dialog message.
		final List<Photo> lSelectedPhotos = new LinkedList<Photo>();
		lSelectedPhotos.add(mAdapter.getDataItem(mViewPager.getCurrentItem()));

		AlertDialog.Builder lAlertDialog = new AlertDialog.Builder(this);
		lAlertDialog.setTitle(R.string.unprotect_photos_dialog_title);
		lAlertDialog.setMessage(getString(R.string.unhide_photos_dialog_message, lSelectedPhotos.size()));
		lAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.DIALOG_UNHIDE_PHOTOS, AnalyticsKeys.PWEvents.OK,
						AnalyticsKeys.PWActions.SINGLE));
				unHidePhotos(lSelectedPhotos);
			}
		});
		lAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.DIALOG_UNHIDE_PHOTOS,
						AnalyticsKeys.PWEvents.CANCEL, AnalyticsKeys.PWActions.SINGLE));
			}
		});
		lAlertDialog.show();
	}

	private void unHidePhotos(List<Photo> pSelectedPhotos){
		NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.FULL_PHOTO, AnalyticsKeys.PWEvents.UNHIDE,
				AnalyticsKeys.PWActions.SINGLE));
		// remove then drops the current page, on the basis that the pager still shows the photo
		// just unhidden.
		PhotosProtector.get(this).unHidePhotos(this, pSelectedPhotos);
		remove();
		// With no pages left there is nothing to show, so the activity closes.
		if(mAdapter.getCount() == 0){
			finish();
		}
	}

	private void deletePhoto(Photo photo){
		NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.FULL_PHOTO, AnalyticsKeys.PWEvents.DELETE,
				AnalyticsKeys.PWActions.SINGLE));
		PhotosProtector.get(this).deletePhotos(photo);
		remove();
		if(mAdapter.getCount() == 0){
			finish();
		}
	}

	/**
	 * Holds its own copy of the photo list, and every change except clear is followed by
	 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, each notified change
	 * rebuilds the pages from getItem.
	 */
	private static class PhotosPagerAdapter extends FragmentPagerAdapter {

		private List<Photo> mPhotoList = new LinkedList<Photo>();

		/**
		 * Measured once at construction and passed to each ImageFragment as its target decode
		 * width.
		 */
		private final int mScreenWidth;

		PhotosPagerAdapter(Context pContext, FragmentManager pSupportFragmentManager, List<Photo> pPhotos) {
			super(pSupportFragmentManager);
			mPhotoList.addAll(pPhotos);
			mScreenWidth = DisplayHelper.getScreenWidth(pContext);
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a new ImageFragment for the photo at this position whenever the pager needs a
			// page.
			return ImageFragment.create(mPhotoList.get(position), mScreenWidth);
		}

		public void setData(Collection<Photo> data) {
			mPhotoList.clear();
			mPhotoList.addAll(data);
			notifyDataSetChanged();
		}

		public void removeAt(int position) {
			mPhotoList.remove(position);
			notifyDataSetChanged();
		}

		public void clear() {
			mPhotoList.clear();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE: makes the pager recreate every page on data change
			return POSITION_NONE;
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter tags cached fragments by this ID, so a photo keeps its fragment
			// when its position shifts after a removal.
			return mPhotoList.get(position).getID();
		}

		@Override
		public synchronized int getCount() {
			return mPhotoList.size();
		}

		synchronized Photo getDataItem(int pPosition) {
			return mPhotoList.get(pPosition);
		}
	}


	/**
	 * position is a page's offset from the centre: 0 is the shown page, -1 is one page to the left
	 * and 1 is one page to the right. Pages to the left slide while they fade and shrink, and
	 * pages to the right fade and shrink.
	 */
	private static class DepthPageTransformer implements ViewPager.PageTransformer {

		private static final float MIN_SCALE = 0.75f;

		@Override
		public void transformPage(View view, float position) {
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 0) { // [-1,0]
				// Use the default slide transition when moving to the left page
				view.setAlpha(1 - Math.abs(position));
				view.setTranslationX(0);
				// At position -0.5 the alpha is 0.5 and the scale is 0.75 + 0.25 * 0.5 = 0.875. At
				// -1 the alpha is 0 and the scale is 0.75.
				float scaleFactor = MIN_SCALE
						+ (1 - MIN_SCALE) * (1 - Math.abs(position));
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else if (position <= 1) { // (0,1]
				// Fade the page out.
				view.setAlpha(1 - position);

				// Scale the page down (between MIN_SCALE and 1)
				float scaleFactor = MIN_SCALE
						+ (1 - MIN_SCALE) * (1 - Math.abs(position));
				// At position 0.4 the alpha is 0.6 and the scale is 0.75 + 0.25 * 0.6 = 0.9.
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
}
