/*
 * Supplies the two challenge pages to a ViewPager and keeps the fragment instance that actually
 * sits at each position, so the host can reach the pads through the getters.
 */
package com.bradaza.appsecurity.activity.challenge;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.fragments.PatternChallengeFragment;
import com.bradaza.appsecurity.fragments.PinChallengeFragment;

/**
 * Two pages for the setup screen: 0 is the PIN pad, 1 the pattern pad with the given logo.
 */
public class ChallengeViewPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final String logoPackage;

    /**
     * The live page fragments, also after the fragment manager restored them; null until created.
     */
    private PinChallengeFragment pinFragment;
    private PatternChallengeFragment patternFragment;

    public ChallengeViewPagerAdapter(Context pContext, FragmentManager pFragmentManager, String pLogoPackage) {
        super(pFragmentManager);
        context = pContext;
        logoPackage = pLogoPackage;
    }

    @Override
    public Fragment getItem(int position) {
        // Status 0 is the pads' first prompt.
        if (position == 0) {
            return PinChallengeFragment.newInstance(0);
        }
        return PatternChallengeFragment.newInstance(0, logoPackage);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment the FragmentManager already holds for this position,
        // as after a restore, and calls getItem only when there is none. Storing its return value
        // rather than getItem's keeps the fields on the live fragments.
        Object item = super.instantiateItem(container, position);
        if (position == 0) {
            pinFragment = (PinChallengeFragment) item;
        } else {
            // Any position other than 0 is treated as the pattern page; with getCount fixed at 2,
            // that can only be 1.
            patternFragment = (PatternChallengeFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.passcode : R.string.pattern);
    }

    /**
     * Null until the pager has instantiated page 0; getPatternFragment likewise waits for page 1.
     */
    public PinChallengeFragment getPinFragment() {
        return pinFragment;
    }

    public PatternChallengeFragment getPatternFragment() {
        return patternFragment;
    }
}
