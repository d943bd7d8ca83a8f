/*
 * Runs a two-slide first-start tutorial: a ViewPager shows SlideZeroFragment and then
 * SlideOneFragment, and a row of circles highlights the current page. onCreate binds the views,
 * keeps the first two circles, and hides the other two and the skip control. When a slide calls
 * finishTutorial, AppsManager records that the first start is complete, MainActivity is opened
 * with an extra flag, and this activity closes.
 */
package com.bradaza.appsecurity.activity.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.main.MainActivity;
import com.bradaza.appsecurity.core.AppsManager;
import com.bradaza.appsecurity.fragments.intercom.FragmentAttacher;
import com.bradaza.appsecurity.fragments.slides.SlideOneFragment;
import com.bradaza.appsecurity.fragments.slides.SlideZeroFragment;

import java.util.ArrayList;
import java.util.List;

public class SimpleWizardActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        FragmentAttacher, SlideOneFragment.Listener, SlideZeroFragment.Listener {

    /**
     * These fields cannot be private because the binder class in this package assigns them
     * directly.
     */
    @Bind(R.id.circle_zero)
    protected ImageView circleZero;
    @Bind(R.id.circle_one)
    protected ImageView circleOne;
    @Bind(R.id.circle_two)
    protected ImageView circleTwo;
    @Bind(R.id.circle_three)
    protected ImageView circleThree;
    @Bind(R.id.skip_tutorial)
    View mSkipTutorial;

    @Bind(R.id.pager)
    protected ViewPager viewPager;
    private ScreenSlidePagerAdapter pagerAdapter;
    /**
     * Holds only the circles in use, in page order, since onPageSelected indexes it by page
     * position.
     */
    private List<ImageView> circleViews;

    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slides);
        // Must follow setContentView so the bound ids exist in the inflated layout; each bound
        // view is required.
        ButterKnife.bind(this);
        circleViews = new ArrayList<ImageView>();
        circleViews.add(circleZero);
        circleViews.add(circleOne);

        mSkipTutorial.setVisibility(View.GONE);
        circleTwo.setVisibility(View.GONE);
        circleThree.setVisibility(View.GONE);

        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Called directly so that circle zero is highlighted for the first page before any swipe
        // happens.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each circle is reset before one is selected, so selecting page 1 clears circle zero and
        // marks circle one.
        for (ImageView image : circleViews)
            image.setImageDrawable(getResources().getDrawable(R.drawable.pager_circle));
        circleViews.get(position).setImageDrawable(getResources().getDrawable(R.drawable.pager_circle_selected));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
    }

    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 leave the fragment null; getCount keeps the pager from
            // asking for them.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = SlideZeroFragment.newInstance(null, null);
                    break;
                case 1:
                    fragment = SlideOneFragment.newInstance(true);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of circles in circleViews; a larger count would make
            // onPageSelected index past the list.
            return 2;
        }
    }
    @Override
    public void finishTutorial() {
        AppsManager.with(this).firstStartComplete();
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("extra_from_simple_wizard", true);
        startActivity(i);
        // finish() takes the wizard off the back stack, so Back from MainActivity does not return
        // to the tutorial.
        finish();
    }
}
