/*
 * Shows an album's photos in a three-column grid and lets the user pick some to hide (ALL mode) or
 * to delete or unhide (PROTECTED mode). Photos arrive through loader 1, an AlbumPhotosLoader,
 * whose result feeds both the PhotosSelector and the PhotosAdapter. Taps and check toggles from
 * the grid come back through EventBus, but only while the activity is resumed. The selector is the
 * shared state: updateConfirmButton, the options menu and the three confirmation dialogs all read
 * its selection. After each change, invalidateOptionsMenu and updateConfirmButton must run so the
 * menu and the bottom bars reflect it.
 */
package com.bradaza.appsecurity.activity.photos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.storage.Photo;
import com.bradaza.appsecurity.storage.photos.PhotosProtector;
import com.bradaza.appsecurity.storage.photos.PhotosSelector;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AlbumPhotosActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Photo>> {

	public static final String EXTRA_ALBUM = "extra_album";
	/**
	 * Intents carry this as a Serializable enum, but loader bundles carry it as the enum's name
	 * string, so each side must read it back with the matching getter.
	 */
	public static final String EXTRA_MODE = "extra_mode";

	@Bind(R.id.toolbar)
	protected Toolbar toolbar;

	@Bind(R.id.confirm_button)
	Button mConfirmButton;
	@Bind(R.id.confirm_delete)
	View mConfirmDelete;
	@Bind(R.id.confirm_unprotect)
	View mConfirmUnprotect;
	@Bind(R.id.confirm_mode_all)
	View mConfirmModeAll;
	@Bind(R.id.confirm_mode_protected)
	View mConfirmModeProtected;
	@Bind(R.id.recycler)
	RecyclerView recyclerView;

	private String albumName;
	/**
	 * A single selector is shared with the adapter; it holds the current selection and the full
	 * photo list used for select-all checks.
	 */
	private final PhotosSelector mPhotosSelector = new PhotosSelector(false);
	private PhotosAdapter mAdapter;
	/**
	 * This only sets the adapter's starting mode; later switches go straight to the adapter, so
	 * read the current mode from mAdapter.getMode().
	 */
	private PhotoViewHolder.MODE mSelectionMode = PhotoViewHolder.MODE.SHOW;
	/**
	 * Assigned only in onCreate, from the intent, and never changed afterwards.
	 */
	private PhotosProtector.MODE mMode;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_album_photos);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);

		albumName = getIntent().getStringExtra(EXTRA_ALBUM);
		mMode = (PhotosProtector.MODE) getIntent().getSerializableExtra(EXTRA_MODE);

		// Without an EXTRA_MODE extra, the screen behaves as the hide-photos picker.
		if (mMode == null) {
			mMode = PhotosProtector.MODE.ALL;
		}

		toolbar.setTitle(albumName);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		mAdapter = new PhotosAdapter(this, mPhotosSelector);

		GridLayoutManager lGridLayoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(lGridLayoutManager);
		recyclerView.setAdapter(mAdapter);

		mAdapter.setMODE(mSelectionMode);
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_ALBUM, albumName);
		bundle.putString(EXTRA_MODE, mMode.name());
		// The initial load uses the same bundle keys as reload; onCreateLoader parses the mode
		// back from its name.
		getSupportLoaderManager().initLoader(1, bundle, this);
		// ALL mode starts in selection mode, because taps there don't open photos (see the
		// PhotoClickEvent handler), so selecting is what the grid is for.
		if (mMode.equals(PhotosProtector.MODE.ALL)) {
			toggleSelectionMode();
		}
		// Each mode shows its own bottom bar; in PROTECTED mode, updateConfirmButton hides that
		// bar again while nothing is selected.
		mConfirmModeAll.setVisibility(mMode.equals(PhotosProtector.MODE.ALL) ? View.VISIBLE : View.GONE);
		mConfirmModeProtected.setVisibility(mMode.equals(PhotosProtector.MODE.PROTECTED) ? View.VISIBLE : View.GONE);
		// The selection is empty at this point, so the confirm button starts hidden.
		updateConfirmButton();
	}

	@Override
	public Loader<List<Photo>> onCreateLoader(int id, Bundle args) {
		// valueOf throws if the stored name isn't a MODE constant; both bundle builders write
		// mMode.name(), so the value round-trips.
		String albumName = args.getString(EXTRA_ALBUM);
		PhotosProtector.MODE mode = PhotosProtector.MODE.valueOf(args.getString(EXTRA_MODE));
		return new AlbumPhotosLoader(this, albumName, mode);
	}

	@Override
	public void onLoadFinished(Loader<List<Photo>> loader, List<Photo> data) {
		// In PROTECTED mode an empty result closes the screen with RESULT_OK. For example, if the
		// reload after an unhide or delete returns no photos, the activity finishes instead of
		// showing an empty grid.
		if (data.isEmpty() && mMode.equals(PhotosProtector.MODE.PROTECTED)) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		// The selector and the adapter receive the same list, so select-all comparisons and grid
		// contents agree.
		mPhotosSelector.setAllPhotos(data);
		mPhotosSelector.reload(data);
		mAdapter.setData(data);
	}

	@Override
	public void onLoaderReset(Loader<List<Photo>> loader) {
		// The old data must not be referenced after a reset, so the selector and the adapter all
		// get a fresh empty list.
		List<Photo> data = new ArrayList<>();
		mPhotosSelector.setAllPhotos(data);
		mPhotosSelector.reload(data);
		mAdapter.setData(data);
	}

	/**
	 * Called after every selection change. With 3 photos selected, the button shows and its label
	 * is formatted with 3; with 0 selected, it is gone. In PROTECTED mode mConfirmModeProtected
	 * also follows the count, while mConfirmModeAll's visibility is fixed in onCreate.
	 */
	private void updateConfirmButton() {
		int photosCount = mPhotosSelector.getSelection().size();
		mConfirmButton.setVisibility(photosCount == 0 ? View.GONE : View.VISIBLE);
		mConfirmButton.setText(getString(R.string.hide_photos_confirm, photosCount));
		if (mMode.equals(PhotosProtector.MODE.PROTECTED)) {
			mConfirmModeProtected.setVisibility(photosCount == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@SuppressWarnings ("ConstantConditions")
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				// In PROTECTED mode, Up leaves selection mode rather than the screen. In ALL mode,
				// where selection is the starting state, Up always finishes.
				if (mAdapter.getMode().equals(PhotoViewHolder.MODE.SELECTION) && !mMode.equals(PhotosProtector.MODE.ALL)) {
					toggleSelectionModeOff();
					invalidateOptionsMenu();
					updateConfirmButton();
				} else {
					finish();
				}
				// Returning true consumes Up, so super does not also handle it.
				return true;
			}
			// Edit only appears outside selection mode (see onPrepareOptionsMenu), so this item
			// switches selection on.
			case R.id.action_edit: {
				toggleSelectionMode();

				if (mMode.equals(PhotosProtector.MODE.PROTECTED)) {
					NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.HIDDEN_PHOTOS,
							AnalyticsKeys.PWEvents.SELECT, AnalyticsKeys.PWActions.SELECT_ON));
				}
				invalidateOptionsMenu();
				updateConfirmButton();
				break;
			}
			case R.id.action_select_all: {
				// Select-all toggles only in selection mode; the tracking below then checks the
				// resulting state.
				if (mAdapter.getMode().equals(PhotoViewHolder.MODE.SELECTION)) {
					toggleSelectAll();
				}

				if (mMode.equals(PhotosProtector.MODE.ALL)) {
					// The event is tracked only when this click left every photo selected, not
					// when it cleared them.
					if (mPhotosSelector.isAllSelected()) {
						NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.ALBUM_PHOTOS,
								AnalyticsKeys.PWEvents.SELECT, AnalyticsKeys.PWActions.ALL));
					}
				} else {
					if (mPhotosSelector.isAllSelected()) {
						NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.HIDDEN_PHOTOS,
								AnalyticsKeys.PWEvents.SELECT, AnalyticsKeys.PWActions.ALL));
					}
				}

				invalidateOptionsMenu();
				updateConfirmButton();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.activity_album_photos, menu);

		final MenuItem selectAll = menu.findItem(R.id.action_select_all);
		View actionView = selectAll.getActionView();
		// An item with an action view doesn't get the normal item click, so its view forwards the
		// click through onMenuItemSelected with feature id 0, which reaches onOptionsItemSelected
		// with this item.
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				v.setSelected(v.isSelected());
				onMenuItemSelected(0, selectAll);
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem edit = menu.findItem(R.id.action_edit);
		MenuItem selectAll = menu.findItem(R.id.action_select_all);

		// Runs after every invalidateOptionsMenu. Selection mode hides edit and shows select-all,
		// whose view's selected state mirrors isAllSelected; show mode does the reverse.
		if (mAdapter.getMode().equals(PhotoViewHolder.MODE.SELECTION)) {
			edit.setVisible(false);
			selectAll.setVisible(true);

			View actionView = selectAll.getActionView();
			actionView.setSelected(mPhotosSelector.isAllSelected());
		} else {
			edit.setVisible(true);
			selectAll.setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override protected void onPause() {
		super.onPause();
		// Unregistering here pairs with registering in onResume, so grid events are handled only
		// while the activity is in front.
		EventBus.getDefault().unregister(this);
	}

	@Override protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		// Each resume restarts the loader and clears the current selection.
		reload();
	}

	/**
	 * EventBus finds these handlers by their onEventMainThread name and calls them on the main
	 * thread. A tap opens the full-size view only in PROTECTED mode; in ALL mode it is ignored.
	 */
	@SuppressWarnings ("unused")
	public void onEventMainThread(PhotoViewHolder.PhotoClickEvent pPhotoClickEvent) {
		if (mMode.equals(PhotosProtector.MODE.PROTECTED)) {
			Intent photoFull = new Intent(this, FullViewActivity.class);
			photoFull.putExtra(EXTRA_ALBUM, albumName);
			photoFull.putExtra(FullViewActivity.EXTRA_PHOTO, pPhotoClickEvent.getPhoto().getPath());
			// The mode is passed as a Serializable enum, the same way onCreate reads EXTRA_MODE.
			photoFull.putExtra(EXTRA_MODE, mMode);
			startActivity(photoFull);
		}
	}

	@SuppressWarnings ("unused")
	public void onEventMainThread(PhotoViewHolder.PhotoCheckEvent pPhotoCheckEvent) {
		mPhotosSelector.togglePhoto(pPhotoCheckEvent.getPhoto());
		mAdapter.notifyDataSetChanged();
		updateConfirmButton();
	}

	/**
	 * Rebuilds the menu so the select-all view's selected state follows the selector.
	 */
	@SuppressWarnings ("unused")
	public void onEventMainThread(PhotosSelector.SelectAllStatusUpdate pSelectAllStatusUpdate) {
		invalidateOptionsMenu();
	}

	@SuppressWarnings ("unused")
	@OnClick(R.id.confirm_delete)
	public void onDeleteClick() {
		// The selection is read once, when the button is clicked, and that list is what the OK
		// handler acts on.
		final List<Photo> lSelectedPhotos = mPhotosSelector.getSelection();
		// The dialog context is wrapped with CalligraphyContextWrapper so the dialog's text uses
		// the app's custom fonts.
		Context context = CalligraphyContextWrapper.wrap(AlbumPhotosActivity.this);
		AlertDialog.Builder lAlertDialog = new AlertDialog.Builder(context);

		lAlertDialog.setTitle(R.string.delete_photos_dialog_title);
		lAlertDialog.setMessage(getString(R.string.delete_photos_dialog_message));
		lAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.DIALOG_DELETE_PHOTOS, AnalyticsKeys.PWEvents.OK,
						AnalyticsKeys.PWActions.MULTIPLE));
				deletePhotos(lSelectedPhotos);
			}
		});
		lAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.HIDDEN_PHOTOS, AnalyticsKeys.PWEvents.CANCEL,
						AnalyticsKeys.PWActions.MULTIPLE));
			}
		});
		lAlertDialog.show();
	}

	@SuppressWarnings ("unused")
	@OnClick(R.id.confirm_unprotect)
	public void onUnProtectClick() {
		final List<Photo> lSelectedPhotos = mPhotosSelector.getSelection();
		Context context = CalligraphyContextWrapper.wrap(AlbumPhotosActivity.this);
		AlertDialog.Builder lAlertDialog = new AlertDialog.Builder(context);

		lAlertDialog.setTitle(R.string.unprotect_photos_dialog_title);
		// The message is formatted with the number of selected photos.
		lAlertDialog.setMessage(getString(R.string.unhide_photos_dialog_message, lSelectedPhotos.size()));
		lAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.DIALOG_UNHIDE_PHOTOS, AnalyticsKeys.PWEvents.OK,
						AnalyticsKeys.PWActions.MULTIPLE));
				unHidePhotos(lSelectedPhotos);
			}
		});
		lAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.DIALOG_UNHIDE_PHOTOS,
						AnalyticsKeys.PWEvents.CANCEL, AnalyticsKeys.PWActions.MULTIPLE));
			}
		});
		lAlertDialog.show();
	}

	/**
	 * Unhides through PhotosProtector, then refreshPhotos drops the selection and restarts the
	 * loader; if the reloaded list is empty, onLoadFinished closes the screen.
	 */
	private void unHidePhotos(List<Photo> pSelectedPhotos) {
		PhotosProtector.get(this).unHidePhotos(this, pSelectedPhotos);
		NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.HIDDEN_PHOTOS, AnalyticsKeys.PWEvents.UNHIDE,
				AnalyticsKeys.PWActions.MULTIPLE));
		refreshPhotos();
		toggleSelectionModeOff();
		invalidateOptionsMenu();
	}

	private void deletePhotos(List<Photo> pSelectedPhotos) {
		NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.HIDDEN_PHOTOS, AnalyticsKeys.PWEvents.DELETE,
				AnalyticsKeys.PWActions.MULTIPLE));
		// PhotosProtector.deletePhotos takes an array, sized exactly to the selection.
		Photo[] photos = pSelectedPhotos.toArray(new Photo[pSelectedPhotos.size()]);
		PhotosProtector.get(this).deletePhotos(photos);
		refreshPhotos();
		toggleSelectionModeOff();
		invalidateOptionsMenu();
	}

	@SuppressWarnings ("unused")
	@OnClick(R.id.confirm_button)
	public void onConfirmClick() {
		final List<Photo> lSelectedPhotos = mPhotosSelector.getSelection();
		Context context = CalligraphyContextWrapper.wrap(AlbumPhotosActivity.this);
		AlertDialog.Builder lAlertDialog = new AlertDialog.Builder(context);

		lAlertDialog.setTitle(R.string.hide_photos_dialog_title);
		lAlertDialog.setMessage(getString(R.string.hide_photos_dialog_message, lSelectedPhotos.size()));
		lAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.DIALOG_HIDE_PHOTOS, AnalyticsKeys.PWEvents.OK,
						AnalyticsKeys.PWActions.MULTIPLE));
				hidePhotos(lSelectedPhotos);
			}
		});
		lAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.DIALOG_HIDE_PHOTOS,
						AnalyticsKeys.PWEvents.CANCEL, AnalyticsKeys.PWActions.MULTIPLE));
			}
		});
		lAlertDialog.show();
	}

	/**
	 * Hiding ends the screen: once the photos are handed to PhotosProtector, the activity returns
	 * RESULT_OK and finishes. The tracking event records the count, e.g. "number" = "4" for four
	 * photos.
	 */
	private void hidePhotos(List<Photo> pSelectedPhotos) {
		NewPWTracker.track(Event.create(AnalyticsKeys.PWScreens.ALBUM_PHOTOS, AnalyticsKeys.PWEvents.CLICK,
				AnalyticsKeys.PWActions.HIDE, "number", String.valueOf(pSelectedPhotos.size())));
		PhotosProtector.get(this).hidePhotos(this, pSelectedPhotos);
		refreshPhotos();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Order matters here. Selection mode is turned off and the selector reset before the loader
	 * restarts; then the menu and the confirm button are refreshed from the now-empty selection.
	 */
	private void refreshPhotos() {
		toggleSelectionModeOff();
		reload();
		invalidateOptionsMenu();
		updateConfirmButton();
	}

	private void toggleSelectionMode() {
		// This keeps the current selection; only toggleSelectionModeOff and reload clear it.
		mAdapter.setMODE(PhotoViewHolder.MODE.SELECTION);
		mAdapter.notifyDataSetChanged();
	}

	private void toggleSelectionModeOff() {
		mAdapter.setMODE(PhotoViewHolder.MODE.SHOW);
		// Leaving selection mode also discards the selection, so it can't carry over into the next
		// edit.
		mPhotosSelector.reset();
		mAdapter.notifyDataSetChanged();
	}

	private void reload() {
		// The selection is cleared before restarting, because the new list may no longer contain
		// the selected photos.
		mPhotosSelector.reset();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_ALBUM, albumName);
		bundle.putString(EXTRA_MODE, mMode.name());
		// restartLoader discards the old loader along with its cached list, so onCreateLoader
		// builds a fresh AlbumPhotosLoader and the photos are read again.
		getSupportLoaderManager().restartLoader(1, bundle, this);
	}

	public void toggleSelectAll() {
		// Selects every photo in the adapter's data unless all of them already are, in which case
		// it clears them.
		mPhotosSelector.toggleSelectAll(!mPhotosSelector.isAllSelected(), mAdapter.getData());
		mAdapter.notifyDataSetChanged();
	}
}
