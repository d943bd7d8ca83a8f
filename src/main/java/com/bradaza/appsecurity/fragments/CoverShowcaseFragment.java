/*
 * Lets the user swipe through the covers in a ViewPager. Each selected page is mapped to its cover
 * type, logged to analytics and reported to the host activity. The adapter is built once, from the
 * app name and icon set beforehand, and is first built in onAttach so the first page's cover can
 * be reported before any view exists. When the view is created, the pager moves to the app's
 * current cover if one was set. Unless disableHint was called, the pager then plays a short fake
 * drag to show that it can be swiped.
 */
package com.bradaza.appsecurity.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.fragments.intercom.FragmentAttacher;
import com.bradaza.appsecurity.fragments.paging.ShowcasePagerAdapter;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

public class CoverShowcaseFragment extends Fragment {

    @Bind(R.id.pager) protected ViewPager viewPager;
    /**
     * Built once by createAdapter and kept across view recreation, as long as the fragment
     * instance lives.
     */
    private ShowcasePagerAdapter mAdapter;
    private Listener mListener;
    private String mAppName;
    private Drawable mAppIcon;
    private Cover mAppCover;
    /**
     * Starts true; only disableHint turns the swipe hint off.
     */
    private boolean mHintEnabled = true;

    /**
     * Kept in a field so onViewCreated can call onPageSelected by hand.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Turns the position into a cover type, logs it under the select-cover screen and
            // passes the type to the host.
            final int cover = mAdapter.getCoverType(position);
            AnalyticsHelper.click(AnalyticsKeys.PWScreens.SELECT_COVER, AnalyticsKeys.PWActions.COVER,
                    "cover_type", new Cover(cover).getTrackingName());
            mListener.onCoverSelected(cover);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public CoverShowcaseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_cover_showcase, container, false);
        ButterKnife.bind(this, rootView);
        // Sets the page margin, the gap the pager leaves between neighbouring cover pages.
        viewPager.setPageMargin(getContext().getResources().getDimensionPixelOffset(R.dimen.showcase_page_margin));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Does nothing if onAttach has already built the adapter.
        createAdapter();

        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // setAdapter fires no onPageSelected for the first page, so position 0 is reported by
        // hand, unless the app's cover is on another page, which the jump below reports.
        if (mAppCover == null || mAdapter.getCoverIndex(mAppCover) == 0) {
            onPageChangeListener.onPageSelected(0);
        }
        // When the app already has a cover, the pager jumps to it; if its index is 0, no
        // selection event fires.
        if (mAppCover != null) {
            final int index = mAdapter.getCoverIndex(mAppCover);
            viewPager.setCurrentItem(index);
        }
        if (mHintEnabled) {
            showHint();
        }
    }

    /**
     * Half a second after the pager shows, drags it a fifth of its width toward the next cover and
     * back, so the user sees that the covers can be swiped.
     */
    private void showHint() {
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the hint if the fragment has been removed during the delay, or if a fake
                // drag cannot start, for example because the user is already dragging.
                if (!isAdded() || !viewPager.beginFakeDrag()) {
                    return;
                }
                // A negative goal drags the content left, toward the next page. For a pager 1000
                // px wide the goal is -200 px.
                final PagerHintMovement lMovement = new PagerHintMovement(-viewPager.getWidth() / 5f);
                // The value goes from 0 to 1 and back to 0, so the deltas sum to zero and the
                // pager ends where it began. With a 200 px goal it reaches 200 px out at the
                // midpoint.
                final ValueAnimator lAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
                lAnimator.setDuration(1000);
                lAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private float mLast;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each call drags by goal times its argument, so it gets the change since
                        // the last frame.
                        final float lValue = (Float) animation.getAnimatedValue();
                        lMovement.setProgress(lValue - mLast);
                        mLast = lValue;
                    }
                });
                lAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ends the drag so the pager settles on its page again.
                        if (viewPager.isFakeDragging()) {
                            viewPager.endFakeDrag();
                        }
                    }
                });
                lAnimator.start();
            }
        }, 500);
    }

    /**
     * The pager then shows without the swipe hint, as when coming back from the preview.
     */
    public void disableHint() {
        mHintEnabled = false;
    }

    /**
     * Only the first call builds the adapter, and the icon and name are copied at that moment, so
     * setAppIcon and setAppName take effect only if called before onAttach.
     */
    private void createAdapter() {
        if (mAdapter == null) {
            mAdapter = new ShowcasePagerAdapter(getContext());
            mAdapter.setAppIcon(mAppIcon);
            mAdapter.setAppName(mAppName);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            createAdapter();
            mListener = (Listener) activity;
            // Reports the first page's cover at once, so the host has a selection even if the user
            // never swipes.
            mListener.onCoverSelected(mAdapter.getCoverType(0));
            ((FragmentAttacher) activity).onFragmentAttached(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface Listener {
        void onCoverSelected(int cover);
    }

    /**
     * Turns each animation delta into a fake drag of goal times that delta. progress holds the
     * latest delta, not the total.
     */
    class PagerHintMovement {

        float goal, progress;

        PagerHintMovement(float pGoal) {
            goal = pGoal;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float pProgress) {
            progress = pProgress;
            // Once the drag has ended, further updates move nothing.
            if (viewPager.isFakeDragging()) {
                viewPager.fakeDragBy(goal * pProgress);
            }
        }
    }

    public void setAppName(String pAppName) {
        mAppName = pAppName;
    }

    public void setAppIcon(Drawable pAppIcon) {
        mAppIcon = pAppIcon;
    }

    /**
     * Read in onViewCreated to pick the starting page, so it must be set before the view is
     * created.
     */
    public void setAppCover(Cover pCover) {
        mAppCover = pCover;
    }
}
