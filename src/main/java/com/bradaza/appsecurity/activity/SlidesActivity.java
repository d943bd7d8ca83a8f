/*
 * Runs the first-launch tutorial: a ViewPager of three or four slide fragments with dot
 * indicators, and a chain of result-returning activities (add app, setup challenge, sometimes
 * Android settings) that ends by opening MainActivity in a fresh task. onCreate picks the page
 * count from saved state or the "extra_4" intent extra. onPageSelected keeps the indicators, the
 * skip view and analytics enter/leave events in step with the page. onActivityResult routes each
 * request code to the next step, and onStart/onStop bind and unbind the service that ServiceHelper
 * starts.
 */
package com.bradaza.appsecurity.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.activity.settings.AndroidSettingsActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.core.service.BaseSecretService;
import com.bradaza.appsecurity.core.utils.SettingsManager;
import com.bradaza.appsecurity.fragments.slides.SlideOneFragment;
import com.bradaza.appsecurity.fragments.slides.SlideThreeFragment;
import com.bradaza.appsecurity.fragments.slides.SlideTwoFragment;
import com.bradaza.appsecurity.fragments.slides.SlideZeroFragment;
import com.bradaza.appsecurity.lock.ServiceHelper;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SlidesActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        SlideOneFragment.Listener, SlideThreeFragment.Listener, SlideZeroFragment.Listener {
    private static final Logger logger = LoggerFactory.getLogger(SlidesActivity.class);
    @Bind(R.id.pager)
    protected ViewPager viewPager;
    @Bind(R.id.circle_zero)
    protected ImageView circleZero;
    @Bind(R.id.circle_one)
    protected ImageView circleOne;
    @Bind(R.id.circle_two)
    protected ImageView circleTwo;
    @Bind(R.id.circle_three)
    protected ImageView circleThree;
    @Bind(R.id.skip_tutorial)
    View mSkip;
    /**
     * Holds the four circles in page order; onPageSelected indexes it by pager position, so a
     * position must be below four.
     */
    private List<ImageView> indicators;
    private ScreenSlidePagerAdapter pagerAdapter;
    /**
     * Set by the skip view and kept across recreation; when true, the end of the setup chain opens
     * MainActivity instead of showing the last slide.
     */
    private boolean skipTutorial;
    /**
     * Static, so it is shared by every instance, but onCreate always reassigns it from saved state
     * or the intent before the adapter reads it.
     */
    public static int numPages = 4;

    /**
     * Stays -1 until the first onPageSelected; getScreenId maps -1 to -1, so that first leave
     * event carries -1.
     */
    private int currentPage = -1;
    private BaseSecretService secretService;
    private boolean serviceBound = false;

    /**
     * Created with the activity and handed out by getItem; threeFragment may be replaced in
     * instantiateItem after recreation.
     */
    private SlideZeroFragment zeroFragment = new SlideZeroFragment();
    private SlideOneFragment oneFragment = new SlideOneFragment();
    private SlideTwoFragment twoFragment = new SlideTwoFragment();
    private SlideThreeFragment threeFragment = new SlideThreeFragment();

    /**
     * Wrapping the base context lets Calligraphy apply its font handling to views inflated here.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Skip starts the same add-app flow as the slides, but the flag makes later results go
     * straight to MainActivity.
     */
    @OnClick(R.id.skip_tutorial)
    public void onClick() {
        skipTutorial = true;
        onAddRequested();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate, but only when savedInstanceState is non-null.
        outState.putBoolean("extra_skip_tutorial", skipTutorial);
        outState.putInt("extra_num_pages", numPages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slides);
        if (savedInstanceState != null) {
            skipTutorial = savedInstanceState.getBoolean("extra_skip_tutorial");
        }
        overridePendingTransition(R.anim.slidein, R.anim.slideout);
        // Must follow setContentView so the views exist, and precede building indicators, which
        // reads the circle fields.
        ButterKnife.bind(this);
        boolean fourPage;
        // A restored count wins over the intent; on a fresh start an intent with "extra_4" gives 4
        // pages and one without it gives 3.
        if (savedInstanceState != null) {
            numPages = savedInstanceState.getInt("extra_num_pages");
            fourPage = numPages == 4;
        } else {
            fourPage = getIntent().hasExtra("extra_4");
            numPages = fourPage ? 4 : 3;
        }
        indicators = new ArrayList<>();
        indicators.add(circleZero);
        indicators.add(circleOne);
        indicators.add(circleTwo);
        indicators.add(circleThree);

        // In three-page mode the fourth dot is removed from the layout.
        if (numPages < 4) {
            circleThree.setVisibility(View.GONE);
        }

        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), numPages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Four-page mode opens on the last slide and marks the tutorial complete at once;
        // onPageSelected is called directly in both branches so dots, skip view and analytics
        // match the starting page.
        if (fourPage) {
            viewPager.setCurrentItem(3);
            onPageSelected(3);
            markTutorialComplete();
        } else {
            onPageSelected(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The intent ServiceHelper started is reused for binding; BIND_AUTO_CREATE creates the
        // service if it is not running.
        Intent intent = ServiceHelper.startService(this);
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds only when onStart's bindService returned true.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * A slide's protect action goes straight to MainActivity.
     */
    @Override
    public void onProtect() {
        openMainAndFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 29 is the add-app flow from onAddRequested; only RESULT_OK moves on, to
        // SetupChallengeActivity under request 26, otherwise the user stays on the current slide.
        if (requestCode == 29 && resultCode == RESULT_OK) {
            Intent lIntent = new Intent(this, SetupChallengeActivity.class);
            startActivityForResult(lIntent, 26);
        }
        // Request 28 is handled whatever the result code: skip flag or three pages open
        // MainActivity, otherwise the last slide is shown.
        if (requestCode == 28) {
            if (skipTutorial) {
                openMainAndFinish();
            } else if (numPages != 4) {
                skipToMain();
            } else {
                viewPager.setCurrentItem(numPages - 1);
                onPageSelected(numPages - 1);
            }
        }
        if (requestCode == 26) {
            if (resultCode == RESULT_OK) {
                // In three-page mode, when isAppsSettingsRequired is false the user is first sent
                // to AndroidSettingsActivity under request 27; when true the chain continues
                // directly.
                if (numPages != 4) {
                    //only 3slides
                    if (isAppsSettingsRequired()) {
                        proceedAfterSetup();
                    } else {
                        Intent appSettings = new Intent(this, AndroidSettingsActivity.class);
                        startActivityForResult(appSettings, 27);
                    }
                } else {
                    if (skipTutorial) {
                        openMainAndFinish();
                    } else {
                        viewPager.setCurrentItem(numPages - 1);
                        onPageSelected(numPages - 1);
                    }
                }
            }
        }
        // Request 27 continues whatever the result code.
        if (requestCode == 27) {
            proceedAfterSetup();
        }
    }

    /**
     * Same three-way choice as the request 28 branch: for example, skipTutorial false with 4 pages
     * selects page 3, which schedules its button reveal.
     */
    private void proceedAfterSetup() {
        if (skipTutorial) {
            openMainAndFinish();
        } else if (numPages != 4) {
            //only 3slides
            skipToMain();
        } else {
            viewPager.setCurrentItem(numPages - 1);
            onPageSelected(numPages - 1);
        }
    }

    /**
     * The leave event reads currentPage before navigation; CLEAR_TASK with NEW_TASK makes
     * MainActivity the root of a fresh task, so back does not return to the tutorial.
     */
    private void openMainAndFinish() {
        AnalyticsHelper.click(AnalyticsKeys.PWScreens.TUTORIAL_4, AnalyticsKeys.PWActions.BIG_BUTTON);
        AnalyticsHelper.leave(getScreenId(currentPage));
        AppsManager.with(this).setFirstLaunchComplete();
        markTutorialComplete();
        Intent lIntent = new Intent(this, MainActivity.class);
        lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(lIntent);
        finish();
    }

    /**
     * True below API 21, or on API 21–22 when SettingsManager allows security; always false on API
     * 23 and up. For example, API 22 with security allowed gives true.
     */
    private boolean isAppsSettingsRequired() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && SettingsManager.with(this)
                .isSecurityAllowed());
    }

    private void skipToMain() {
        openMainAndFinish();
    }

    /**
     * Protects this app's own package and sets it as ServiceHelper's current app; runs in onCreate
     * for four-page mode and again on every path through openMainAndFinish.
     */
    private void markTutorialComplete() {
        AppsManager.with(this).protectApp(getPackageName());
        ServiceHelper.setCurrentApp(this, getPackageName());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (ImageView image : indicators) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.pager_circle));
        }
        indicators.get(position).setImageDrawable(getResources().getDrawable(R.drawable.pager_circle_selected));
        mSkip.setVisibility(position < 2 && numPages == 3 ? View.VISIBLE : View.GONE);
        if (currentPage != position) {
            AnalyticsHelper.leave(getScreenId(currentPage));
            AnalyticsHelper.enter(getScreenId(position));
        }
        currentPage = position;

        // on the last slide, reveal its button after a short delay
        if (currentPage == 3) {
            // The runnable reads threeFragment when it runs, 300 ms later, so it uses whichever
            // fragment instantiateItem stored by then.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    threeFragment.revealButton();
                }
            }, 300);
        }
    }

    /**
     * Maps pages 0–3 to the four tutorial screens; any other value, including the initial -1,
     * gives -1.
     */
    private int getScreenId(int pPosition) {
        int result;
        switch (pPosition) {
            case 0:
                result = AnalyticsKeys.PWScreens.TUTORIAL_1;
                break;
            case 1:
                result = AnalyticsKeys.PWScreens.TUTORIAL_2;
                break;
            case 2:
                result = AnalyticsKeys.PWScreens.TUTORIAL_3;
                break;
            case 3:
                result = AnalyticsKeys.PWScreens.TUTORIAL_4;
                break;
            default:
                result = -1;
        }
        return result;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAddRequested() {
        AnalyticsHelper.leave(getScreenId(currentPage));
        Intent lAddApp = new Intent(this, AddAppActivity.class);
        lAddApp.setAction("action_wizard");
        startActivityForResult(lAddApp, 29);
    }

    /**
     * The page count is fixed when the adapter is built in onCreate.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private final int numPages;

        public ScreenSlidePagerAdapter(FragmentManager fm, int pNumPages) {
            super(fm);
            this.numPages = pNumPages;
        }

        @Override
        public Fragment getItem(int position) {
            // Maps 0 to zeroFragment, 1 to twoFragment, 2 to oneFragment, and 3 or more to
            // threeFragment.
            return position == 0 ? zeroFragment : position == 1
                    ? twoFragment : position == 2 ? oneFragment : threeFragment;
        }

        @Override
        public synchronized int getCount() {
            return numPages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the adapter hands out the fragments it restored, not getItem's:
            // the last slide's field follows the one shown.
            Object item = super.instantiateItem(container, position);
            if (position == 3) {
                threeFragment = (SlideThreeFragment) item;
            }
            return item;
        }

    }

    /**
     * serviceBound holds whether onStart's bind took, whether or not the connection has been
     * delivered yet, so onStop unbinds every binding made.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast needs the binder to be BaseSecretService's SecretBinder; the service is
            // then told this package is the app to lock.
            BaseSecretService.SecretBinder mLocalBinder = (BaseSecretService.SecretBinder) service;
            secretService = mLocalBinder.getService();
            secretService.setLockCurrentApp(getPackageName());
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The binding stays after a disconnect, so onStop still unbinds it.
        }
    };
}
