/*
 * Shows a filtered list of apps with their protection state, where each row can be swiped to
 * reveal actions, together with panels for missing permissions, permissive mode and an empty list.
 * The filter and section come from the arguments that newInstance sets. Once the fragment is
 * attached and its views are bound, it builds its adapter on a background thread and hands it back
 * on the UI thread, where onAdapterReady sets up the swipe list. Row actions and back-view taps go
 * to the hosting activity through Listener. notifyDataChanged refreshes the list and picks which
 * panels to show from settings and permissive-mode state.
 */
package com.bradaza.appsecurity.activity.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.RequestPermissionActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.notification.NotificationHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Listener} interface
 * to handle interaction events.
 * Use the {@link AppsProtectedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AppsProtectedFragment extends Fragment implements AdapterView.OnItemClickListener, AppsProtectedAdapter.Listener {

    /**
     * Filter values for newInstance; this class only stores them and passes them to the
     * AppsProtectedAdapter constructor.
     */
    public static final int ALL = 0;
    public static final int PROTECTED = 1;
    public static final int UNPROTECTED = 2;

    /**
     * Bundle keys for the newInstance arguments; sectionId is read in onCreate and filter in
     * onViewCreated.
     */
    public static final String ARG_SECTION_ID = "param1";
    public static final String ARG_KEY_FILTER = "filter";

    private int sectionId;


    private int filter;
    private AppsProtectedAdapter adapter;

    private static final Logger logger = LoggerFactory.getLogger(AppsProtectedFragment.class);
    private LayoutInflater layoutInflater;
    @Bind(R.id.warning_layout)
    protected View warningView;

    @Bind(R.id.error_layout)
    protected View errorLayout;

    @Bind(R.id.error_layout_apps)
    protected View overdrawErrorLayout;

    @Bind(R.id.app_list)
    protected SwipeListView appList;

    @Bind(R.id.progress_bar)
    protected CircularProgressBar progressBar;

    @Bind(R.id.empty_layout)
    View mEmptyLayout;

    /**
     * Starts true and is flipped by onAttach and onDetach; onViewCreated and both stages of the
     * loading thread check it, so no adapter is built or installed while the fragment has no
     * activity.
     */
    private boolean detached = true;

    /**
     * Position of the row most recently swiped open, or -1 before any row has opened; onStartOpen
     * uses it to close that row when another starts opening.
     */
    private int lastOpenedItem = -1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sectionId Parameter 1.
     * @return A new instance of fragment AppsProtectedFragment.
     */
    public static AppsProtectedFragment newInstance(int sectionId, int filter) {
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_FILTER, filter);
        args.putInt(ARG_SECTION_ID, sectionId);
        AppsProtectedFragment fragment = new AppsProtectedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public AppsProtectedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_appsprotected, container, false);
        // Binding has to happen before onViewCreated, which dereferences appList and progressBar.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the fragment is not attached, the list gets no adapter and the progress bar is not
        // shown.
        if (!detached) {
            appList.setLongClickable(false);

            // filter must be set before the thread starts, because the thread passes it to the
            // adapter constructor.
            filter = getArguments().getInt(ARG_KEY_FILTER);
            progressBar.setVisibility(View.VISIBLE);
            // The inflater is captured here on the UI thread and handed to the adapter by the
            // background thread.
            layoutInflater = getActivity().getLayoutInflater();

            // Until the thread finishes, adapter stays null, which notifyDataChanged tolerates,
            // and the progress bar stays visible.
            PrepareAdaptersTask prepareAdaptersTask = new PrepareAdaptersTask();
            prepareAdaptersTask.start();
        }
    }

    /**
     * Runs on the UI thread once adapter has been assigned. The swipe offset is the screen width
     * minus 90dp: on a 1080 px wide screen at density 3.0, 90dp is 270 px, so the offset is 810.
     */
    private void onAdapterReady() {
        adapter.setListener(this);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(this);
        // Without an activity, the list still gets its adapter and listeners, but the swipe setup
        // and the visibility switch are skipped, so the progress bar stays visible.
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int buttons = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getActivity().getResources().getDisplayMetrics());
            width = width - buttons;
            appList.setOffsetLeft(width);

            appList.setChoiceMode(SwipeListView.CHOICE_MODE_NONE);
            appList.setSwipeListViewListener(swipeListViewListener);


            progressBar.setVisibility(View.GONE);
            appList.setVisibility(View.VISIBLE);
            if (adapter.getCount() == 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when the fragment is first created. You should initialise essential
     * components of the fragment that you want to retain when the fragment is paused or stopped,
     * then resumed.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state,
     *                           this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the public constructor instead of
        // newInstance; sectionId then stays 0.
        if (getArguments() != null) {
            sectionId = getArguments().getInt(ARG_SECTION_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the permission panels on every resume, for example after returning from system
        // settings; before the adapter exists only the panels are updated.
        notifyDataChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Marks the fragment attached so that onViewCreated and the loading thread go ahead;
            // the cast to Listener happens later, in getListener.
            detached = false;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multiple-choice mode a tap only re-checks the selection, and onNothingSelected
        // returns to no-choice mode once nothing is checked. Otherwise the tapped item's
        // ResolveInfo is passed to the activity as an app click.
        if (appList.getChoiceMode() == SwipeListView.CHOICE_MODE_MULTIPLE) {
            if (appList.getCheckedItemCount() == 0) {
                onNothingSelected(parent);
            } else {
                notifyDataChanged();
            }
        } else {
            PackageItem packageItem = (PackageItem) appList.getAdapter().getItem(position);
            getListener().onAppClick(packageItem.getResolveInfo());
        }

    }


    public void onNothingSelected(AdapterView<?> adapterView) {
        logger.debug("Nothing selected");
        appList.setChoiceMode(SwipeListView.CHOICE_MODE_NONE);
        notifyDataChanged();

    }


    /**
     * Re-renders one row in place by passing its current child view back to the adapter as the
     * view to reuse; the return value of getView is not used. Child indexes count from the first
     * visible row, so position 12 with first visible position 10 uses child 2.
     */
    private void updateItemAtPosition(int position) {
        int visiblePosition = appList.getFirstVisiblePosition();
        View view = appList.getChildAt(position - visiblePosition);
        appList.getAdapter().getView(position, view, appList);
    }


    @OnClick(R.id.enable_access_button)
    protected void onGrantPermission() {
        // isAdded keeps clicks that arrive after the fragment has left its activity from using a
        // null getActivity.
        if (isAdded()) {
            logger.debug("Granting access");
            Intent intent = new Intent(getActivity(), RequestPermissionActivity.class);
            intent.putExtra(RequestPermissionActivity.EXTRA_UNBLOCK_APP, true);

            Intent mainActivity = new Intent(getActivity(), MainActivity.class);

            // NEW_TASK with CLEAR_TASK starts the permission screen in a cleared task; the
            // PendingIntent for MainActivity goes along under EXTRA_SEND_AFTER, and
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent sendAfterIntent = PendingIntent.getActivity(getActivity(), 0, mainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            intent.putExtra(RequestPermissionActivity.EXTRA_SEND_AFTER, sendAfterIntent);
            startActivity(intent);
        }
    }

    @OnClick(R.id.enable_access_apps_button)
    protected void onGrantPermissionApps() {
        if (isAdded()) {
            logger.debug("Granting access");
            // If no activity handles the per-package overlay settings intent, startActivity throws
            // and the catch opens the general security settings instead.
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse(String.format("package:%s", getActivity().getPackageName())));
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivity(intent);
            }
        }
    }

    /**
     * The security permission is checked before overdraw, so only one error panel shows at a time,
     * and either case posts a permission-request notification. The permissive-mode warning is only
     * updated when both permissions are granted. The empty panel shows only when an adapter exists
     * with zero items, so it stays hidden while loading.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (!SettingsManager.with(getActivity()).isSecurityAllowed()) {
            errorLayout.setVisibility(View.VISIBLE);
            overdrawErrorLayout.setVisibility(View.GONE);
            NotificationHelper.notifyRequestPermission(getActivity());
        } else if (!SettingsManager.with(getActivity()).isOverDrawEnabled()) {
            overdrawErrorLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            NotificationHelper.notifyRequestPermission(getActivity());

        } else {
            boolean permissive = AppsManager.with(getActivity()).isPermissiveMode();
            errorLayout.setVisibility(View.GONE);
            overdrawErrorLayout.setVisibility(View.GONE);
            warningView.setVisibility(permissive ? View.VISIBLE : View.GONE);
        }


        if (adapter != null && adapter.getCount() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);

        }

    }

    @OnClick(R.id.enable_locks_button)
    protected void onEnableLocks() {
        // Enabling locks means leaving permissive mode; the listener is given the state read back
        // from AppsManager rather than a fixed true.
        AppsManager.with(getActivity()).setPermissiveMode(false);
        notifyDataChanged();
        if (getActivity() != null) {
            getListener().onEnableCoversLocks(!AppsManager.with(getActivity()).isPermissiveMode());
        }
    }

    /**
     * Handles only opening, start-open and front/back clicks; the other callbacks are empty.
     * Opening a row first closes the row recorded in lastOpenedItem.
     */
    com.fortysevendeg.swipelistview.BaseSwipeListViewListener swipeListViewListener = new com.fortysevendeg.swipelistview.BaseSwipeListViewListener() {
        @Override
        public void onOpened(int i, boolean b) {
            logger.debug("Opened " + i);


            lastOpenedItem = i;
        }

        @Override
        public void onClosed(int i, boolean b) {

        }

        @Override
        public void onListChanged() {

        }

        @Override
        public void onMove(int i, float v) {

        }

        @Override
        public void onStartOpen(int i, int i2, boolean b) {
            logger.debug("On start open: " + i + " last opened: " + lastOpenedItem);
            // Nothing is closed on the first swipe, because lastOpenedItem is still -1.
            if (lastOpenedItem >= 0) {
                appList.closeAnimate(lastOpenedItem);
            }
        }

        @Override
        public void onStartClose(int i, boolean b) {

        }

        @Override
        public void onClickFrontView(int i) {
            logger.debug("Click front view");
            appList.closeOpenedItems();
        }

        @Override
        public void onClickBackView(int i) {
            logger.debug("Click back view");
            // A back-view tap closes the row, asks the activity to unprotect that row's app, then
            // refreshes the list.
            appList.closeAnimate(i);

            PackageItem packageItem = (PackageItem) appList.getAdapter().getItem(i);
            getListener().onAppUnprotect(packageItem.getPackageName());
            // Before API 21 the list is cleared first and refreshed on the next UI pass
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                adapter.clear();
                // The post defers the refresh until the current click handling has returned.
                appList.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged();
                    }
                });
            } else {
                notifyDataChanged();
            }
        }

        @Override
        public void onDismiss(int[] ints) {

        }

        @Override
        public void onChoiceChanged(int i, boolean b) {

        }

        @Override
        public void onChoiceStarted() {

        }

        @Override
        public void onChoiceEnded() {

        }

        @Override
        public void onFirstListItem() {

        }

        @Override
        public void onLastListItem() {

        }
    };


    /***
     * @return the hosting activity as Listener
     */
    private Listener getListener() {
        // The cast is checked only at run time, so a host activity that does not implement
        // Listener fails with ClassCastException at the first callback.
        return (Listener) getActivity();
    }

    @Override
    public void onToggleLock(final int position) {
        appList.closeOpenedItems();

        // An out-of-range position is ignored, but any open rows have already been closed.
        if (position >= 0 && position <= appList.getCount()) {
            PackageItem packageItem = (PackageItem) appList.getAdapter().getItem(position);
            if (getActivity() != null) {
                getListener().onToggleLock(packageItem.getResolveInfo());
            }
            // Only this row is redrawn rather than the whole adapter being notified.
            updateItemAtPosition(position);
        }
    }

    @Override
    public void onToggleCover(final int position) {
        appList.closeOpenedItems();

        if (position >= 0 && position <= appList.getCount()) {
            PackageItem packageItem = (PackageItem) appList.getAdapter().getItem(position);
            if (getActivity() != null) {
                getListener().onToggleCover(packageItem.getResolveInfo());
            }
            updateItemAtPosition(position);
        }
    }

    @Override
    public void onInfoClick(final int position) {
        appList.closeOpenedItems();
        if (position >= 0 && position <= appList.getCount()) {
            PackageItem packageItem = (PackageItem) appList.getAdapter().getItem(position);
            if (getActivity() != null) {
                getListener().onInfoClick(packageItem.getResolveInfo());
            }
        }
    }

    @Override
    public void onAddCoverClick(final int position) {
        // Unlike the toggle and info callbacks, this one does not close open rows or check the
        // position.
        PackageItem packageItem = (PackageItem) appList.getAdapter().getItem(position);
        if (getActivity() != null) {
            getListener().onAddCoverClick(packageItem.getResolveInfo());
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface Listener {

        /**
         * Every row callback receives the item's ResolveInfo except onAppUnprotect, which receives
         * the package name from a back-view tap.
         */
        void onAppUnprotect(String packageName);

        void onToggleLock(ResolveInfo info);

        void onToggleCover(ResolveInfo info);

        void onAddCoverClick(ResolveInfo info);

        void onAddClick();

        void onAppClick(ResolveInfo info);

        void onInfoClick(ResolveInfo info);

        void onEnableCoversLocks(boolean enable);
    }

    /**
     * Builds the adapter off the UI thread and posts the result back. detached is checked both
     * before construction and again on the UI thread, because the fragment may detach while the
     * adapter is being built. The new adapter is held in this thread's field and is copied to the
     * fragment's adapter field only on the UI thread.
     */
    private class PrepareAdaptersTask extends Thread {

        private AppsProtectedAdapter appsProtectedAdapter;

        @Override
        public void run() {
            if (!detached) {
                appsProtectedAdapter = new AppsProtectedAdapter(getActivity(), filter, layoutInflater);

                final Activity activity = getActivity();
                // With no activity, the built adapter is dropped and the progress bar stays
                // visible.
                if (activity != null) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute();
                        }
                    });

                }
            }

        }

        protected void onPostExecute() {
            if (!detached) {
                adapter = appsProtectedAdapter;
                onAdapterReady();
            }
        }
    }

}
