/*
 * Shows installed apps in a four-column grid, split into a recommended section and an all-apps
 * section, and tracks which apps are selected. Attaching to an activity, which must implement
 * Listener, clears the detached flag. onViewCreated then starts a background thread that reads,
 * filters and splits the packages and builds the adapters, and that thread posts back to the UI
 * thread to show the grid. Item clicks arrive as AppClickEvent over EventBus while the fragment is
 * resumed; they go to the listener and toggle the shared AppsSelector, which both the adapter and
 * getFirstInstalledApp read.
 */
package com.bradaza.appsecurity.fragments.installedapps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.AddAppActivity;
import com.bradaza.appsecurity.adapters.SectionedGridRecyclerViewAdapter;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageItem;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;
import com.bradaza.appsecurity.fragments.intercom.FragmentAttacher;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AppsInstalledFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Argument keys written by newInstance. The filter picks which apps are listed, and the choice
     * mode configures the AppsSelector.
     */
    private static final String ARG_FILTER = "arg_filter";
    private static final String ARG_CHOICE_MODE = "arg_choice_mode";

    @Bind(R.id.progress_bar)
    protected CircularProgressBar progressBar;

    @Bind(R.id.recycler)
    protected RecyclerView mRecyclerView;
    private InstalledAppsAdapter mAdapter;
    private SectionedGridRecyclerViewAdapter mSectionedAdapter;
    private Listener mListener;
    private List<PackageItem> mAllApps;
    private List<PackageItem> mRecommended;
    private List<PackageItem> mSimple;
    private AppsSelector mAppsSelector;
    /**
     * Stays 0 when no arguments are given, which matches neither filter value, so every package is
     * listed.
     */
    private int filter;
    private LayoutInflater layoutInflater;
    /**
     * Starts true and is cleared only in onAttach. The worker thread and its UI callback check it
     * so that no work is done for a fragment that has left its activity.
     */
    private boolean detached = true;
    private InstalledAppsItemDecoration itemDecoration;

    public AppsInstalledFragment() {
    }

    private PrepareAdaptersTask prepareAdaptersTask;

    /**
     * Use this factory so that onCreateView, which reads the choice mode from the arguments
     * without a null check, finds a bundle there.
     */
    public static AppsInstalledFragment newInstance(int filter, int choiceMode) {
        AppsInstalledFragment fragment = new AppsInstalledFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FILTER, filter);
        args.putInt(ARG_CHOICE_MODE, choiceMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filter = getArguments().getInt(ARG_FILTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps_installed, container, false);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAppsSelector = new AppsSelector(getArguments().getInt(ARG_CHOICE_MODE));

        itemDecoration = new InstalledAppsItemDecoration(getContext());
        mRecyclerView.addItemDecoration(itemDecoration);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so clicks posted while the fragment is
        // paused do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Returns the package name of the first selected app in list order (recommended apps first),
     * or null if none is selected. The adapter exists only after the loading thread has built it.
     */
    public String getFirstInstalledApp() {
        return mAdapter.getFirstInstalledApp();
    }

    /**
     * EventBus calls this on the main thread for each posted AppClickEvent. The selection is
     * toggled only while a listener is attached, but the grid is redrawn either way so the check
     * marks match the selector.
     */
    public void onEventMainThread(AppClickEvent pAppClickEvent) {
        if (mListener != null) {
            mListener.onAppClick(pAppClickEvent.getPackageItem().getPackageName());
            mAppsSelector.toggle(pAppClickEvent.getPackageItem().getPackageName());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAttach runs before this, so detached is normally false here. The package scan runs off
        // the UI thread while the progress bar is shown.
        if (!detached) {
            layoutInflater = getActivity().getLayoutInflater();

            prepareAdaptersTask = new PrepareAdaptersTask();
            prepareAdaptersTask.start();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the UI thread once loading is done. Packages already chosen in AddAppActivity are
     * added to the selection before the adapter is set, so their check marks show on the first
     * draw.
     */
    public void onAdaptersLoaded() {
        progressBar.setVisibility(View.GONE);
        if (getActivity() instanceof AddAppActivity) {
            mAppsSelector.select(((AddAppActivity) getActivity()).getSelectedPackages());
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mSectionedAdapter);
    }

    public interface Listener {
        void onAppClick(String packageName);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for an activity that does not implement Listener, and that failure is
            // rethrown with a message naming the activity.
            mListener = (Listener) activity;
            detached = false;
            if (activity instanceof FragmentAttacher) {
                ((FragmentAttacher) activity).onFragmentAttached(this);
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AppsInstalledFragment.Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, clicks no longer toggle the selection. With detached set, any
        // pending load stops before it reaches the UI.
        mListener = null;
        detached = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Builds the lists and adapters on a worker thread, then hands the result to the UI thread.
     */
    private class PrepareAdaptersTask extends Thread {
        public void run() {
            final Context context = getContext();

            // getContext returns null once the fragment has no host, and in that case the scan is
            // skipped.
            if (!detached && context != null) {
                List<PackageItem> lPackageItemList = PackageManagerHelper.with(context).getPackages();

                mRecommended = new LinkedList<>();
                mSimple = new LinkedList<>();

                List<String> appsRecommended = Arrays.asList(context.getResources().getStringArray(R.array.featured_apps));
                mAllApps = new LinkedList<>();
                final Set<String> appsProtected = AppsManager.with(context).getAppsProtected();
                for (PackageItem lPackageItem : lPackageItemList) {
                    // filter 2 leaves out protected apps, filter 1 keeps only protected apps
                    if (filter == 2 && appsProtected.contains(lPackageItem.getPackageName())) {
                        continue;
                    }
                    if (filter == 1 && !appsProtected.contains(lPackageItem.getPackageName())) {
                        continue;
                    }
                    // Packages named in the featured_apps array go to the recommended list. The
                    // rest go to the simple list, keeping their scan order.
                    if (appsRecommended.contains(lPackageItem.getPackageName())) {
                        mRecommended.add(lPackageItem);
                    } else {
                        mSimple.add(lPackageItem);
                    }
                }
                // Recommended apps come first, so the second section starts at index
                // mRecommended.size() of the underlying list.
                mAllApps.addAll(mRecommended);
                mAllApps.addAll(mSimple);

                int textColorRecommended = ContextCompat.getColor(context, R.color.grid_recommended_apps_text_color);
                int textColor = ContextCompat.getColor(context, R.color.grid_all_apps_text_color);

                final SectionedGridRecyclerViewAdapter.Section[] sections = {
                        new SectionedGridRecyclerViewAdapter.Section(0, context.getString(R.string.recommended_apps), textColorRecommended),
                        new SectionedGridRecyclerViewAdapter.Section(mRecommended.size(), context.getString(R.string.all_your_apps), textColor),
                };
                // The recommended header is row 0 and its apps follow it, so the all-apps header
                // sits one row after them. For example, 3 recommended apps put it at row 4.
                itemDecoration.setRecommendedHeaderPosition(0);
                itemDecoration.setAllHeaderPosition(mRecommended.size() + 1);

                mAdapter = new InstalledAppsAdapter(context, mAllApps);
                mAdapter.setSelector(mAppsSelector);

                mSectionedAdapter = new SectionedGridRecyclerViewAdapter(context, R.layout.installed_apps_section, R.id.section_title, mRecyclerView, mAdapter);
                mSectionedAdapter.setSections(sections);

                // getActivity can be null if the fragment detached during the scan, and then no UI
                // update is posted.
                Activity lActivity = getActivity();
                if (lActivity != null)
                    lActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked again because the fragment may detach between the post and
                            // the run.
                            if (!detached) {
                                onPostExecute();
                            }
                        }
                    });
            }
        }

        protected void onPostExecute() {
            if (!detached) {
                onAdaptersLoaded();
            }
        }

    }

}
