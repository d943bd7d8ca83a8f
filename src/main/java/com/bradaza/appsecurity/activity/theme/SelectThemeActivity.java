/*
 * Screen that pages through the themes and lets the user apply one, or open one that has no
 * PWTheme in the store. onCreate sets up the pager and starts a loader whose result fills both
 * mThemeInfoList and the adapter. processIntent then selects the page named by the launching
 * intent's extra. The confirm button's label and action depend on the selected entry: install,
 * current theme or apply. The chosen theme is saved through SettingsManager.
 */
package com.bradaza.appsecurity.activity.theme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.MainHelper;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.core.themes.PWTheme;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

import java.util.Collection;

public class SelectThemeActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Collection<ThemeInfo>> {

    /**
     * Optional extra holding a theme package name; processIntent opens the pager on the matching
     * page.
     */
    private static final String EXTRA_PACKAGE = "extra_package";

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.view_pager)
    protected ViewPager mViewPager;
    @Bind(R.id.confirm_button)
    protected Button confirmButton;

    private ThemePagerAdapter adapter;
    /**
     * Starts empty so the index checks in onConfirm and updateConfirmButtonTitle hold before any
     * data arrives.
     */
    private ThemeInfo[] mThemeInfoList = new ThemeInfo[0];
    /**
     * Read once in onCreate. It is compared by name only in updateConfirmButtonTitle.
     */
    private PWTheme currentTheme;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // processIntent reads getIntent(), so the stored intent must be replaced first. Without
        // this, a relaunch with a new package extra would keep the old selection.
        setIntent(intent);
        processIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);
        // Binding must come before setSupportActionBar and the pager setup, which use the bound
        // fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        adapter = new ThemePagerAdapter(getSupportFragmentManager());

        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.showcase_page_margin));
        mViewPager.setAdapter(adapter);
        // Set before initLoader, so it is already there when loader results reach
        // updateConfirmButtonTitle.
        currentTheme = SettingsManager.with(this).getCurrentTheme();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateConfirmButtonTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Loader id 1 with this activity as callbacks. On recreation, initLoader reuses the
        // existing loader rather than creating a new one.
        getSupportLoaderManager().initLoader(1, null, this);
    }

    public static class ThemePreviewFragment extends Fragment {
        @Bind(R.id.title)
        TextView mTitle;

        @Bind(R.id.description)
        TextView mDescription;

        @Bind(R.id.preview)
        ImageView preview;

        public static ThemePreviewFragment getInstance(ThemeInfo pThemeInfo) {
            ThemePreviewFragment lThemePreviewFragment = new ThemePreviewFragment();
            // The ThemeInfo travels in the arguments, which outlive fragment recreation by the
            // pager. ThemeInfo.fromBundle reverses toBundle in onActivityCreated.
            lThemePreviewFragment.setArguments(pThemeInfo.toBundle());
            return lThemePreviewFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View content = inflater.inflate(R.layout.view_showcase_item, container, false);
            ButterKnife.bind(this, content);
            return content;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs after onCreateView has bound the views, so applyTheme can fill them.
            final ThemeInfo themeInfo = ThemeInfo.fromBundle(getContext(), getArguments());
            applyTheme(themeInfo);
        }

        private void applyTheme(ThemeInfo pThemeInfo) {

            mTitle.setText(pThemeInfo.getName());
            mDescription.setText(pThemeInfo.getDescription());

            //noinspection deprecation
            preview.setBackgroundDrawable(pThemeInfo.getPreview());
        }
    }

    /**
     * Pages that leave the screen are destroyed and rebuilt through getItem, which is why each
     * fragment carries its data in arguments.
     */
    private static class ThemePagerAdapter extends FragmentStatePagerAdapter {

        private ThemeInfo[] mThemeList = new ThemeInfo[0];

        ThemePagerAdapter(FragmentManager pSupportFragmentManager) {
            super(pSupportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return ThemePreviewFragment.getInstance(mThemeList[position]);
        }

        @Override
        public int getCount() {
            return mThemeList.length;
        }

        public void setData(ThemeInfo[] themes) {
            mThemeList = themes;
            notifyDataSetChanged();
        }
    }

    @Override
    public Loader<Collection<ThemeInfo>> onCreateLoader(int id, Bundle args) {
        return new ThemeInfoLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Collection<ThemeInfo>> loader, Collection<ThemeInfo> data) {
        mThemeInfoList = new ThemeInfo[data.size()];
        // toArray fills and returns the pre-sized array itself. The adapter and mThemeInfoList
        // therefore share one array, and pager positions index it directly.
        adapter.setData(data.toArray(mThemeInfoList)); // this will call notifyDataSetChanged
        // Runs after the data is in place, so the requested page exists. Each load moves the pager
        // to the requested page, or to 0.
        processIntent();
    }

    @Override
    public void onLoaderReset(Loader<Collection<ThemeInfo>> loader) {
        // Clearing both keeps the adapter and the list in step. processIntent then selects 0, and
        // the label stays unchanged because 0 is not below a length of 0.
        mThemeInfoList = new ThemeInfo[0];
        adapter.setData(mThemeInfoList);
        processIntent();
    }

    @OnClick(R.id.confirm_button)
    public void onConfirm() {
        // Before the loader delivers there is no theme to apply.
        if (mViewPager.getCurrentItem() >= mThemeInfoList.length) {
            return;
        }
        final ThemeInfo lThemeInfo = mThemeInfoList[mViewPager.getCurrentItem()];
        // With no PWTheme the button sends the user to the store instead of saving.
        if (lThemeInfo.getTheme() != null) {
            AnalyticsHelper.event(AnalyticsKeys.PWScreens.SELECT_THEME, AnalyticsKeys.PWEvents.CLICK,
                    AnalyticsKeys.PWActions.DONE, "package", lThemeInfo.getPackageName());
            SettingsManager.with(this).saveTheme(lThemeInfo.getTheme());
            // Leaves by navigating up; if that reports no handling, finish closes the screen.
            if (!onSupportNavigateUp()) {
                finish();
            }
        } else {
            MainHelper.create(getApplicationContext()).openInPlayMarket(lThemeInfo.getPackageName());
        }
    }

    /**
     * The index is that of the entry whose package equals the extra, or 0 when there is no extra
     * or no match. With duplicate packages the last match wins. Example: an extra matching the
     * third entry's package gives index 2.
     */
    private void processIntent() {
        int index = 0;
        if (getIntent().hasExtra(EXTRA_PACKAGE)) {
            final String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
            int i = 0;
            for (ThemeInfo themeInfo : mThemeInfoList) {
                if (themeInfo.getPackageName().equals(packageName)) {
                    index = i;
                }
                i++;
            }
        }
        mViewPager.setCurrentItem(index);
        updateConfirmButtonTitle(index);
    }

    private void updateConfirmButtonTitle(int position) {
        // Skips positions past the loaded list, such as 0 before loading.
        if (position < mThemeInfoList.length) {
            final ThemeInfo info = mThemeInfoList[position];
            boolean themeInstalled = info.getTheme() != null;
            int id = R.string.install;
            if (themeInstalled) {
                // Matching is by name only, so a different theme object with the same name still
                // shows as the current theme.
                if (info.getTheme().getName().equals(currentTheme.getName())) {
                    id = R.string.current_theme;
                } else {
                    id = R.string.apply_theme;
                }
            }
            confirmButton.setText(getString(id));
        }
    }
}
