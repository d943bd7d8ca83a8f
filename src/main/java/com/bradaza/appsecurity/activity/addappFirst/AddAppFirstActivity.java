/*
 * Lets the user pick installed apps to protect on first use and returns the choice to the caller.
 * A loader builds the app list off the main thread, and when it arrives every app flagged as a
 * privacy risk starts selected. Two structures track selection side by side and are changed
 * together: appsToProtect is what AppsManager receives on confirm, and the selector tells the
 * adapter which boxes to check. Checkbox changes arrive as AddAppFirstClickEvent posts on the
 * EventBus, received only between onResume and onPause. Confirming protects the apps, puts the
 * count and first selected package into the result intent, and finishes.
 */
package com.bradaza.appsecurity.activity.addappFirst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AddAppFirstActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<AppItem>> {

    /**
     * Identifies this activity's single loader; initLoader with the same id reuses a running or
     * finished loader instead of starting a new one.
     */
    private static final int LOADER_ID = 0x0001;

    /**
     * Optional input: a string list of package names to preselect; names not currently installed
     * are dropped in onCreate.
     */
    public static final String EXTRA_PACKAGES = "extra_packages";
    public static final String EXTRA_PROTECTED_APP_COUNT = "extra_protected_app_count";
    public static final String EXTRA_FIRST_PROTECTED_APP = "extra_first_protected_app";

    @Bind(R.id.confirm_button)
    protected Button confirmButton;

    @Bind(R.id.ripple)
    protected MaterialRippleLayout buttonLayout;

    @Bind(R.id.progress_bar)
    protected CircularProgressBar progressBar;

    @Bind(R.id.recycler)
    protected RecyclerView mRecyclerView;

    private AddAppFirstAdapter mAdapter;
    private AddAppFirstSelector mAppsSelector;

    /**
     * The packages to protect on confirm, kept free of duplicates by onAppSelect; its size decides
     * whether the confirm button is shown.
     */
    private final List<String> appsToProtect = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addapp_first);
        ButterKnife.bind(this);

        if (getIntent().hasExtra(EXTRA_PACKAGES)) {
            ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_PACKAGES);
            for (String app : selected) {
                if (PackageManagerHelper.with(this).isInstalled(app))
                    appsToProtect.add(app);
            }
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new AddAppFirstAdapter(this);
        mAppsSelector = new AddAppFirstSelector();
        mAdapter.setSelector(mAppsSelector);

        mRecyclerView.addItemDecoration(new AddAppFirstItemDecoration(this));
        mRecyclerView.setAdapter(mAdapter);
        // Starts loading only after the adapter and selector exist, because onLoadFinished uses
        // both.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.enter(AnalyticsKeys.PWScreens.SELECT_APPS_FIRST);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.leave(AnalyticsKeys.PWScreens.SELECT_APPS_FIRST);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the protect list and the selector in step with the checkbox, then redraws every row
     * from the selector.
     */
    public void onEventMainThread(AddAppFirstClickEvent pAppClickEvent) {
        onAppSelect(pAppClickEvent.getPackageName(), pAppClickEvent.isSelected());
        mAppsSelector.toggle(pAppClickEvent.getPackageName(), pAppClickEvent.isSelected());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public Loader<List<AppItem>> onCreateLoader(int id, Bundle args) {
        showProgress(true);
        return new AddAppFirstLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<AppItem>> loader, List<AppItem> data) {
        showProgress(false);
        // Each listed app's selection is reset from its risk flag alone: a risk app is selected
        // and every other listed app is deselected, in appsToProtect as well.
        for (int i = 0; i < data.size(); i++) {
            AppItem app = data.get(i);
            String packageName = app.getPackageName();
            mAppsSelector.toggle(packageName, app.isPrivacyRisks());
            onAppSelect(packageName, mAppsSelector.isSelected(packageName));
        }
        mAdapter.setData(data);
    }

    @Override
    public void onLoaderReset(Loader<List<AppItem>> loader) {
        showProgress(false);
        mAppsSelector.clear();
        mAdapter.setData(new ArrayList<>());
    }

    @OnClick(R.id.confirm_button)
    protected void onConfirmButton() {
        AnalyticsHelper.event(AnalyticsKeys.PWScreens.SELECT_APPS_FIRST, AnalyticsKeys.PWEvents.CLICK,
                AnalyticsKeys.PWActions.PROTECT);
        AppsManager.with(this).protectApps(appsToProtect);

        // The adapter walks rows in display order, so this is the first selected risk app if any,
        // else the first selected recommended app; it is null when no listed app is selected, and
        // the extra is then left out.
        String firsProtectedApp = mAdapter.getFirstSelectedApp();

        Intent result = new Intent();
        if (!TextUtils.isEmpty(firsProtectedApp))
            result.putExtra(EXTRA_FIRST_PROTECTED_APP, firsProtectedApp);
        // The count covers every package in appsToProtect, including any kept from EXTRA_PACKAGES
        // that the list does not show.
        result.putExtra(EXTRA_PROTECTED_APP_COUNT, appsToProtect.size());
        setResult(RESULT_OK, result);
        finish();
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void onAppSelect(String packageId, boolean selected) {
        if (selected && !appsToProtect.contains(packageId))
            appsToProtect.add(packageId);
        if (!selected && appsToProtect.contains(packageId))
            appsToProtect.remove(packageId);
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        // With nothing to protect, the button's ripple container is hidden, so confirm cannot be
        // tapped.
        if (appsToProtect.size() > 0) {
            buttonLayout.setVisibility(View.VISIBLE);
            confirmButton.setText(R.string.lock_app);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }

}
