/*
 * Runs a three-page flow inside one activity: page 0 picks the apps to protect, page 1 shows the
 * cover showcase or help for the first selected app, and page 2 previews the chosen cover.
 * showPage is the single point that switches pages: it swaps the fragment in the container, while
 * updateConfirmButton and the options menu follow currentPage and showingHelp. The confirm button,
 * back, up and the help item drive page changes, and the fragment listener callbacks feed in
 * selections. The activity finishes with RESULT_OK after protecting apps from page 0, or with
 * result 274 after saving covers.
 */
package com.bradaza.appsecurity.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;
import com.bradaza.appsecurity.covers.BaseCoverPreviewFragment;
import com.bradaza.appsecurity.covers.CoverPreviewFactory;
import com.bradaza.appsecurity.fragments.CoverHelpFragment;
import com.bradaza.appsecurity.fragments.CoverPreviewFragment;
import com.bradaza.appsecurity.fragments.CoverShowcaseFragment;
import com.bradaza.appsecurity.fragments.installedapps.AppsInstalledFragment;
import com.bradaza.appsecurity.fragments.intercom.FragmentAttacher;
import com.bradaza.appsecurity.rating.RateHelper;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;
import com.bradaza.appsecurity.typography.TypefaceSpan;
import com.bradaza.appsecurity.view.ConfirmButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddAppActivity extends BaseActivity implements CoverPreviewFragment.Listener, CoverShowcaseFragment.Listener, AppsInstalledFragment.Listener, FragmentAttacher {
    private final static Logger logger = LoggerFactory.getLogger(AddAppActivity.class);
    @Bind(R.id.confirm_button)
    protected ConfirmButton confirmButton;

    /**
     * Set by onCoverSelected or by the preview's onApplyCover; null means no cover, because
     * COVER_NONE maps to null.
     */
    private Cover selectedCover;
    /**
     * Ordered selection. Pages 1 and 2 call get(0), so they need at least one entry, and that
     * first app is the one shown.
     */
    private List<String> selectedPackages = new ArrayList<>();
    /**
     * -1 until the first showPage. pageToAnalyticsCode(-1) yields -1, which is what the first
     * leave call reports.
     */
    private int currentPage = -1;
    /**
     * True while CoverHelpFragment is displayed; it switches the confirm label to "got it" and
     * hides the help menu item.
     */
    private boolean showingHelp = false;
    /**
     * One-shot flag that the next showPage(1) consumes to show help instead of the showcase.
     */
    private boolean helpRequested = false;
    /**
     * Set false after each fragment commit and true again in onFragmentAttached. showPage calls
     * in between are dropped.
     */
    private boolean fragmentReady = true;
    /**
     * Set only for the wizard action; it disables back, leaves the up and title settings
     * untouched, and skips the success toast and rate tracking.
     */
    private boolean wizardMode;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Lowest page this launch may show; going below it finishes. For example, when launched with
     * packages, firstPage is 1, so back from page 1 calls showPage(0), and 0 < 1 finishes.
     */
    private int firstPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addapp);

        // Binding must come before handleIntent, because showPage uses confirmButton.
        ButterKnife.bind(this);

        handleIntent();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setFirstPage(int pPage) {
        firstPage = pPage;
    }

    private void handleIntent() {
        // A null intent or null action opens page 0. An action that matches none of the three
        // names calls no showPage, so no fragment is added.
        if (getIntent() != null && getIntent().getAction() != null) {
            String action = getIntent().getAction();
            if (action.equals("action_add_app") || action.equals("com.bradaza.appsecurity.action_add_app")) {
                String[] packageNames = getIntent().getStringArrayExtra("extra_package_name");
                if (packageNames != null && packageNames.length != 0) {
                    selectedPackages.addAll(Arrays.asList(packageNames));
                    setFirstPage(1);
                    showPage(1);
                } else {
                    showPage(0);
                }
            } else if (action.equals("action_wizard")) {
                wizardMode = true;
                String[] defaultApps = getResources().getStringArray(R.array.selected_apps);
                for (String app : defaultApps) {
                    // The wizard preselects only those default apps that are installed.
                    if (PackageManagerHelper.with(this).isInstalled(app)) {
                        selectedPackages.add(app);
                    }
                }
                showPage(0);
            }
        } else {
            showPage(0);
        }
    }

    @Override
    public void setActionBarTitle(final String pTitle) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        if (!wizardMode) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        SpannableString s = new SpannableString(pTitle);
        s.setSpan(new TypefaceSpan(this, "GothamPro-Medium.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().show();
    }

    /**
     * The analytics leave and enter calls fire before the branch, even when the call ends in
     * finish or onPreviewFinished.
     */
    private void showPage(int pPage) {

        if (!fragmentReady) {
            return;
        }

        int oldPage = currentPage;
        AnalyticsHelper.leave(pageToAnalyticsCode(oldPage));
        AnalyticsHelper.enter(pageToAnalyticsCode(pPage));
        currentPage = pPage;
        Fragment fragment = null;
        confirmButton.setDrawable(R.drawable.back);
        // For example, back on page 0 requests page -1, which is below any firstPage.
        if (pPage < firstPage) {
            finish();
        } else if (pPage == 2 &&
                (selectedCover == null || selectedCover.getCover() == Cover.COVER_NONE
                        || selectedCover.getCover() > Cover.getMaxCoverValue())) {
            // Page 2 without a usable cover (null, COVER_NONE or above the maximum value) skips
            // the preview and saves straight away.
            onPreviewFinished();
        } else {
            if (pPage == 0) {
                setActionBarTitle(getString(R.string.select_apps_to_cover));
                // filter 2 leaves out protected apps; choice mode 2 allows many
                fragment = AppsInstalledFragment.newInstance(2, 2);
                confirmButton.setDrawable(R.drawable.check_24_x_24);
            } else if (pPage == 1) {
                if (helpRequested) {
                    helpRequested = false;
                    showingHelp = true;
                    fragment = new CoverHelpFragment();
                } else {
                    CoverShowcaseFragment csf = new CoverShowcaseFragment();
                    csf.setAppName(PackageManagerHelper.loadAppLabel(this, selectedPackages.get(0)));
                    csf.setAppIcon(PackageManagerHelper.loadAppIcon(this, selectedPackages.get(0)));
                    // Shows the cover already stored for the first app, not the in-progress
                    // selectedCover.
                    csf.setAppCover(getSelectedCover());
                    // oldPage is 2 both when returning from the preview and after the help "got
                    // it" path, which forces currentPage to 2.
                    if (oldPage == 2) {
                        csf.disableHint();
                    }

                    fragment = csf;
                }
                setActionBarTitle(getString(R.string.select_cover));
            } else if (pPage == 2){
                BaseCoverPreviewFragment lPreview = CoverPreviewFactory.getPreview(selectedCover, selectedPackages.get(0), PackageManagerHelper.loadAppLabel(this, selectedPackages.get(0)));
                lPreview.setPreviewListener(new BaseCoverPreviewFragment.BaseCoverPreviewListener() {
                    @Override
                    public void onChangeTitle(String pTitle) {
                        setActionBarTitle(pTitle);
                    }

                    @Override
                    public void onApplyCover(Cover pCover) {
                        selectedCover = pCover;
                        onPreviewFinished();
                    }

                    @Override
                    public void onCancelCover() {

                    }
                });

                // A preview that is not ready hides the action bar at once. Its title may come
                // later through onChangeTitle.
                if (!lPreview.showActionBar()) {
                    getSupportActionBar().setShowHideAnimationEnabled(false);
                    getSupportActionBar().hide();
                } else {
                    setActionBarTitle(lPreview.getTitle(this));
                }

                fragment = lPreview;
            }
            // Runs before the commit, using the new currentPage and showingHelp.
            updateConfirmButton();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                // Blocks further page changes until the new fragment calls onFragmentAttached.
                fragmentReady = false;
            }
        }
    }

    /**
     * Reads the stored cover of the first selected package from AppsManager.
     */
    private Cover getSelectedCover() {
        return AppsManager.with(this).getCover(selectedPackages.get(0));
    }

    @Override
    public void onBackPressed() {
        // In wizard mode back is ignored entirely, and super is not called, so back cannot close
        // the activity.
        if (!wizardMode) {
            AnalyticsHelper.back(pageToAnalyticsCode(currentPage));
            showPage(currentPage - 1);
        }
    }

    /**
     * Maps the three pages to screen keys; any other value, including the initial -1, gives -1.
     */
    private int pageToAnalyticsCode(int pPage) {
        int lAnalyticsPage = -1;
        switch (pPage) {
            case 0:
                lAnalyticsPage = AnalyticsKeys.PWScreens.SELECT_APPS;
                break;
            case 1:
                lAnalyticsPage = AnalyticsKeys.PWScreens.SELECT_COVER;
                break;
            case 2:
                lAnalyticsPage = AnalyticsKeys.PWScreens.COVER_PREVIEW;
                break;
        }
        return lAnalyticsPage;
    }

    /**
     * Applies the same cover, possibly null, to every selected app after protecting them. It sets
     * result 274 but does not finish; onPreviewFinished does that.
     */
    private void saveCoversAndFinish() {
        AppsManager.with(this).protectApps(selectedPackages);

        for (String appId : selectedPackages) {
            AppsManager.with(this).setCover(appId, selectedCover);
        }

        AnalyticsHelper.event(AnalyticsKeys.PWScreens.SELECT_COVER, AnalyticsKeys.PWEvents.CLICK,
                AnalyticsKeys.PWActions.DONE, new String[] {"cover_type",
                        selectedCover == null ? (new Cover(Cover.COVER_NONE)).getTrackingName() : selectedCover.getTrackingName(),
                        "number", String.valueOf(selectedPackages.size())});

        if (selectedCover != null && !AppsManager.with(this).isPermissiveMode()) {
            Toast.makeText(this, getString(R.string.cover_congrats), Toast.LENGTH_LONG).show();
        }

        setResult(274);
    }

    @OnClick(R.id.confirm_button)
    protected void onConfirmButton() {
        // Page 0 protects the selection and finishes with RESULT_OK; the cover pages are not
        // reached from here.
        if (currentPage == 0) {
            if (selectedPackages.size() > 0 && !wizardMode && !AppsManager.with(this).isPermissiveMode()) {
                Toast.makeText(this, String.format(getString(R.string.pw_lock_success_toast), selectedPackages.size()), Toast.LENGTH_SHORT).show();
            }
            AppsManager.with(this).protectApps(selectedPackages);
            if (!wizardMode) {
                RateHelper.get(AddAppActivity.this).trackAppAdd(selectedPackages.size());
            }
            setResult(RESULT_OK);
            finish();
        } else if (currentPage == 1 && showingHelp) {
            // Help "got it": forcing currentPage to 2 makes showPage(1) see oldPage 2, so the
            // showcase opens with its hint disabled.
            SettingsManager.with(this).setFirstCoverSetupDone();
            showingHelp = false;
            currentPage = 2;
            showPage(1);
        } else {
            // Page 1 moves on to the page 2 preview.
            showPage(currentPage + 1);
        }
    }

    @Override
    public void onAppClick(String packageId) {
        // Toggles the package. remove matches by equals, so a second click undoes the first.
        if (selectedPackages.contains(packageId)) {
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.SELECT_APPS, AnalyticsKeys.PWEvents.CLICK,
                    AnalyticsKeys.PWActions.UN_SELECT_APP, new String[] {"app_name", packageId});
            selectedPackages.remove(packageId);
        } else {
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.SELECT_APPS, AnalyticsKeys.PWEvents.CLICK,
                    AnalyticsKeys.PWActions.SELECT_APP, new String[] {"app_name", packageId});
            selectedPackages.add(packageId);
        }

        updateConfirmButton();
    }

    /**
     * On page 0 the label is the protect_n_apps plural for the count; for example, 3 selections
     * pass 3 both as quantity and as argument. With 0 selections the button is hidden.
     */
    private void updateConfirmButton() {
        if (currentPage == 0) {
            if (selectedPackages.size() > 0) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(getResources().
                        getQuantityString(R.plurals.protect_n_apps,
                                selectedPackages.size(), selectedPackages.size()));
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        } else if (1 == currentPage && showingHelp) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(getString(R.string.got_it));
        } else if (1 == currentPage) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(getString(R.string.try_it));
        } else if (currentPage == 2) {
            confirmButton.setVisibility(View.GONE);
        }
        // Makes onPrepareOptionsMenu run again so the help item follows the new page state.
        invalidateOptionsMenu();
    }

    public List<String> getSelectedPackages() {
        return selectedPackages;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_app, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Relies on the help action being the first item of menu_add_app.
        MenuItem helpItem = menu.getItem(0);
        if (1 == currentPage && !showingHelp) {
            helpItem.setVisible(true);
        } else {
            helpItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Up acts like back but is not blocked in wizard mode.
        if(item.getItemId() == android.R.id.home) {
            AnalyticsHelper.back(pageToAnalyticsCode(currentPage));
            showPage(currentPage - 1);
        } else if (item.getItemId() == R.id.action_help) {
            // showPage(1) consumes the flag and shows CoverHelpFragment.
            helpRequested = true;
            showPage(1);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onCoverSelected(int pCoverType) {
        if (pCoverType == Cover.COVER_NONE) {
            // Clearing the cover makes a later showPage(2) skip the preview and save with no
            // cover.
            selectedCover = null;
            logger.warn("Unknown cover selected");
        } else {
            selectedCover = new Cover(pCoverType);
        }
    }

    @Override
    public void onPreviewFinished() {
        saveCoversAndFinish();
        finish();
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        // Reopens the showPage gate that the last fragment commit closed.
        fragmentReady = true;
    }
}
