/*
 * Backs a ListView of installed apps, showing for each one whether a passcode lock and a cover are
 * set, optionally narrowed to protected or unprotected apps. createAdapter loads the package list,
 * reads the protected set and builds filteredAppsList; the overridden notifyDataSetChanged reruns
 * it before the ListView redraws. getView binds each row through a ViewHolder and registers the
 * adapter as click handler for the row's controls. onClick turns those clicks into Listener
 * callbacks carrying the row position, so setListener must be called before rows can be clicked.
 */
package com.bradaza.appsecurity.activity.main;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.bradaza.appsecurity.MainApplication;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.AuthManager;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;
import com.bradaza.appsecurity.core.view.animation.AnimationFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AppsProtectedAdapter extends BaseAdapter implements View.OnClickListener {
	private static final Logger logger = LoggerFactory.getLogger(AppsProtectedAdapter.class);

	/**
	 * Loaded lazily on the first createAdapter and kept afterwards, so rebuilds only refilter it;
	 * newly installed or removed packages show up only in a new adapter.
	 */
	private List<PackageItem> pkgAppsList;

	/**
	 * The list that getCount, getItem, getView and getSelectedApps index into; list positions
	 * always refer to this list, not pkgAppsList.
	 */
	private List<PackageItem> filteredAppsList;

	private final static int BUTTON_COVER = 17;

	private final static int BUTTON_LOCK = 18;
	
	private final Context context;

	private LayoutInflater themedLayoutInflater;

	// 0: all apps, 1: protected apps only, 2: unprotected apps only
	private int filter = 0;
	
	/**
	 * Package names with protection enabled, reread from AppsManager on every rebuild so toggles
	 * made elsewhere appear after notifyDataSetChanged.
	 */
	private Set<String> appsProtected;

	/**
	 * Building the lists here guarantees filteredAppsList exists before the ListView first calls
	 * getCount.
	 */
	public AppsProtectedAdapter(Context context, int filter, LayoutInflater themedLayoutInflater) {
		this.context = context;
		this.filter = filter;
		this.themedLayoutInflater = themedLayoutInflater;
		createAdapter();
	}

	/**
	 * Expects filter to be ALL, PROTECTED or UNPROTECTED; any other value leaves filteredAppsList
	 * as it was before the call.
	 */
	public void createAdapter() {
		if (pkgAppsList == null) {
			pkgAppsList = PackageManagerHelper.with(context).getPackages();
		}

		appsProtected = AppsManager.with(context).getAppsProtected();
		String currentId = context.getPackageName();
		
		if (filter == AppsProtectedFragment.ALL) {
			// A copy, so that clear() empties only the shown list and pkgAppsList stays whole.
			filteredAppsList = new ArrayList<PackageItem>(pkgAppsList);
		}
		else if (filter == AppsProtectedFragment.PROTECTED) {
			filteredAppsList = new ArrayList<PackageItem>();
			for (PackageItem app : pkgAppsList) {
				if (appsProtected.contains(app.getPackageName())) {
					// Only the PROTECTED view hides this app's own package; ALL and UNPROTECTED
					// keep it if present.
					if(!currentId.equals(app.getPackageName()))
						filteredAppsList.add(app);
				}
			}
		}
		else if (filter == AppsProtectedFragment.UNPROTECTED) {
			filteredAppsList = new ArrayList<PackageItem>();
			for (PackageItem app : pkgAppsList) {
				if (!appsProtected.contains(app.getPackageName())) {
					filteredAppsList.add(app);
				}
			}
		}

		String challengeType = AuthManager.with(context).getSavedChallengeType();
		String achInactive;
		if ("CHALLENGE_MAZE".equals(challengeType)) {
			achInactive = context.getString(R.string.pattern);
		} else {
			achInactive = context.getString(R.string.passcode);
		}
		
	}

	/**
	 * Goes through the overridden notifyDataSetChanged so the list is refiltered before the view
	 * refreshes.
	 */
	public void setFilter(int filter) {
		this.filter = filter;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilding before calling super means the ListView asks for counts and rows only after
	 * filteredAppsList already matches the current filter and protected set.
	 */
	@Override
	public void notifyDataSetChanged() {
		createAdapter();
		super.notifyDataSetChanged();
	}

	/**
	 * Calls super directly, because this class's notifyDataSetChanged would rebuild and refill the
	 * list that was just emptied.
	 */
	public void clear(){
		filteredAppsList.clear();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return filteredAppsList.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredAppsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the filter or protected set changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		PackageItem appInfo = (PackageItem) getItem(position);
		// Only a fresh row inflates and looks up its children; recycled rows reuse the ViewHolder
		// kept in the tag.
		if (view == null) {
			view = themedLayoutInflater.inflate(R.layout.view_apps_protected_combined, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.app_icon);
			viewHolder.coverIconAdd = (ImageView) view.findViewById(R.id.app_cover_icon_add);
			viewHolder.coverIconFlipper = (ViewFlipper) view.findViewById(R.id.app_cover_icon_flipper);
			viewHolder.passcodeIcon = (ViewFlipper) view.findViewById(R.id.app_passcode_icon_flipper);
			viewHolder.overlayIcon = (ImageView) view.findViewById(R.id.overlay_icon);
			
			viewHolder.name = (TextView) view.findViewById(R.id.app_name);
			viewHolder.cover = (TextView) view.findViewById(R.id.app_cover);
			viewHolder.passcode = (TextView) view.findViewById(R.id.app_passcode);
			
			viewHolder.infoView = view.findViewById(R.id.info_layout);
			view.setTag(viewHolder);
		}
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		
		// Lock and cover state are queried per bind, so each redraw shows current settings without
		// caching them here.
		final boolean passcode = AppsManager.with(context).isPasscodeEnabled(appInfo.getPackageName());
		Cover cover = AppsManager.with(context).getCover(appInfo.getPackageName());
		
		// Every clickable child carries the holder, letting onClick reach the row position without
		// walking up the view tree.
		viewHolder.passcodeIcon.setTag(viewHolder);
		viewHolder.passcodeIcon.setOnClickListener(this);
		viewHolder.coverIconAdd.setTag(viewHolder);
		viewHolder.coverIconAdd.setOnClickListener(this);
		viewHolder.infoView.setTag(viewHolder);
		viewHolder.infoView.setOnClickListener(this);
		viewHolder.coverIconFlipper.setTag(viewHolder);
		viewHolder.coverIconFlipper.setOnClickListener(this);
		
		if (passcode) {
			// The child to show is found by id and then by index, so the order of children in the
			// layout does not matter.
			viewHolder.passcodeIcon.setDisplayedChild(viewHolder.passcodeIcon.indexOfChild(viewHolder.passcodeIcon.findViewById(R.id.app_passcode_icon_on)));
			viewHolder.passcode.setText(R.string.passcode);
		} else {
			viewHolder.passcodeIcon.setDisplayedChild(viewHolder.passcodeIcon.indexOfChild(viewHolder.passcodeIcon.findViewById(R.id.app_passcode_icon_off)));
			viewHolder.passcode.setText(R.string.no_passcode);
		}
		
		// Reset on every bind because a recycled row may still carry the light color set for a
		// disabled cover.
		viewHolder.cover.setTextColor(context.getResources().getColor(R.color.blue));
		// Three row states: no cover shows the add icon and hides the overlay; an enabled cover
		// shows the on face; a disabled one shows the off face with dimmed text.
		if (cover != null) {
			viewHolder.coverIconAdd.setVisibility(View.GONE);
			viewHolder.coverIconFlipper.setVisibility(View.VISIBLE);
			viewHolder.overlayIcon.setVisibility(View.VISIBLE);
			if (cover.isEnabled()) {
				viewHolder.coverIconFlipper.setDisplayedChild(viewHolder.coverIconFlipper.indexOfChild(viewHolder.coverIconFlipper.findViewById(R.id.app_cover_icon_on)));
				viewHolder.overlayIcon.setImageResource(getIconForCover(cover));
			} else {
				viewHolder.coverIconFlipper.setDisplayedChild(viewHolder.coverIconFlipper.indexOfChild(viewHolder.coverIconFlipper.findViewById(R.id.app_cover_icon_off)));
				viewHolder.overlayIcon.setImageResource(getDisabledIconForCover(cover));
				viewHolder.cover.setTextColor(context.getResources().getColor(R.color.text_light));
			}
			viewHolder.cover.setText(cover.toString(context));
		} else {
			viewHolder.coverIconAdd.setVisibility(View.VISIBLE);
			viewHolder.coverIconFlipper.setVisibility(View.GONE);
			viewHolder.cover.setText(R.string.no_cover);
			viewHolder.overlayIcon.setVisibility(View.GONE);
		}
		
		viewHolder.name.setText(appInfo.getName());

		// Icon is loaded from the package's icon URI by the application's loader into the row's
		// ImageView.
		MainApplication.getLoader()
			.load(PackageManagerHelper.iconUri(appInfo))
			.into(viewHolder.icon);
		// Set last so the holder always names the item it now shows; click handlers read it when
		// they fire.
		viewHolder.position = position;
		return view;
	}
	
	/**
	 * Maps the cover type to its enabled drawable; a type not listed yields 0, meaning no drawable
	 * id.
	 */
	private int getIconForCover(Cover cover){
		if (cover.getCover() == Cover.COVER_CALL)
			return R.drawable.ic_cover_phone_on;
		else if (cover.getCover() == Cover.COVER_VOICE)
			return R.drawable.ic_cover_voice_on;
		else if (cover.getCover() == Cover.COVER_ERROR)
			return R.drawable.ic_cover_error_dialog_on;
		else if (cover.getCover() == Cover.COVER_FINGERPRINT)
			return R.drawable.ic_cover_fingerprint_on;
		else if (cover.getCover() == Cover.COVER_WALLPAPER)
			return R.drawable.ic_cover_wallpaper_on;
		else if (cover.getCover() == Cover.COVER_FLAPPY_BIRD)
			return R.drawable.ic_cover_flappybird_on;
		return 0;
	}
	
	/**
	 * Same mapping as getIconForCover but to the disabled drawables, again 0 for an unlisted type.
	 */
	private int getDisabledIconForCover(Cover cover){
		if (cover.getCover() == Cover.COVER_CALL)
			return R.drawable.ic_cover_phone_off;
		else if (cover.getCover() == Cover.COVER_VOICE)
			return R.drawable.ic_cover_voice_off;
		else if (cover.getCover() == Cover.COVER_ERROR)
			return R.drawable.ic_cover_error_dialog_off;
		else if (cover.getCover() == Cover.COVER_FINGERPRINT)
			return R.drawable.ic_cover_fingerprint_off;
		else if (cover.getCover() == Cover.COVER_WALLPAPER)
			return R.drawable.ic_cover_wallpaper_off;
		else if (cover.getCover() == Cover.COVER_FLAPPY_BIRD)
			return R.drawable.ic_cover_flappybird_off;
		return 0;
	}

	/**
	 * One per row view, shared through tags by the row and its clickable children.
	 */
	static class ViewHolder {
		ViewFlipper passcodeIcon;
		ViewFlipper coverIconFlipper;
		ImageView coverIconAdd;
		ImageView overlayIcon;
		
		ImageView icon;
		
		View infoView;
		
		TextView name;
		TextView cover;
		TextView passcode;
		
		int position;
	}
	
	/**
	 * Dispatches on the clicked view's id; add-cover and info clicks go straight to the listener,
	 * while both toggles first run a 200 ms flip and notify only when it ends.
	 */
	@Override
	public void onClick(final View v) {
		logger.debug("On click: " + v);
		if (v.getId() == R.id.app_cover_icon_add){
			final ViewHolder viewHolder = (ViewHolder) v.getTag();
			listener.onAddCoverClick(viewHolder.position);
		} else if (v.getId() == R.id.app_passcode_icon_flipper){
			AnimationFactory.flipTransition((ViewAnimator)v, AnimationFactory.FlipDirection.LEFT_RIGHT, 200L, 
					new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) { }
						
						@Override
						public void onAnimationRepeat(Animation animation) { }
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The tag is read when the animation ends, so the position is whatever
							// the holder holds at that moment.
							final ViewHolder viewHolder = (ViewHolder) v.getTag();
							listener.onToggleLock(viewHolder.position);
						}
					});
		} else if (v.getId() == R.id.info_layout){
			final ViewHolder viewHolder = (ViewHolder) v.getTag();
			listener.onInfoClick(viewHolder.position);
		} else if (v.getId() == R.id.app_cover_icon_flipper){
			AnimationFactory.flipTransition((ViewAnimator)v, AnimationFactory.FlipDirection.LEFT_RIGHT, 200L, 
					new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) { }
						
						@Override
						public void onAnimationRepeat(Animation animation) { }
						
						@Override
						public void onAnimationEnd(Animation animation) {
							final ViewHolder viewHolder = (ViewHolder) v.getTag();
							listener.onToggleCover(viewHolder.position);
						}
					});
		}
	}
	
	private Listener listener;
	
	public void setListener(Listener listener){
		this.listener = listener;		
	}

	/**
	 * Positions passed here index filteredAppsList, so a receiver resolves them through getItem on
	 * this adapter.
	 */
	public static interface Listener {
		void onToggleCover(int position);

		void onToggleLock(int position);
		
		void onAddCoverClick(int position);

		void onInfoClick(int position);
	}
	
	static class ButtonSelector{
		int image;
		
		ViewHolder viewHolder;
		
		public ButtonSelector(int image, ViewHolder viewHolder) {
			this.image = image;
			this.viewHolder = viewHolder;
		}
	}

	/**
	 * Walks filteredAppsList with a counter matching list positions and keeps names whose position
	 * is checked; e.g. items [a, b, c] with positions 0 and 2 checked give {a, c}. The ListView
	 * must use a choice mode so checked positions are tracked.
	 */
	public Collection<String> getSelectedApps(ListView listView) {
		Set<String> selectedApps = new HashSet<String>();

		SparseBooleanArray selectedItems = listView.getCheckedItemPositions();
		int i = 0;
		for (PackageItem info: filteredAppsList) {
			String packageId = info.getPackageName();
			// Positions not present in the sparse array read as false, so unchecked rows are
			// skipped.
			if (selectedItems.get(i)) {
				selectedApps.add(packageId);
			}

			i++;
		}

		return selectedApps;
	}
}
