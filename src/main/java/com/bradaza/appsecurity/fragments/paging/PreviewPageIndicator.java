/*
 * A horizontally scrolling strip of tappable icons, one per page of a bound ViewPager, that both
 * follows and drives the pager's current page. setViewPager must be called first: it registers
 * this view as the pager's page-change listener and builds the icons from the adapter's off and on
 * icon resources. Swipes and taps both go through setCurrentItem, which marks the matching icon
 * selected and posts a scroll that centres it. Page events are also passed on to an optional
 * outside listener.
 */
package com.bradaza.appsecurity.fragments.paging;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.bradaza.appsecurity.R;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.PublicMorozovIcsLinearLayout;

public class PreviewPageIndicator extends HorizontalScrollView implements View.OnClickListener, PageIndicator {

	/**
	 * Holds the icons in page order, so a child's index is its page index.
	 */
	private final PublicMorozovIcsLinearLayout tabContainer;
	private ViewPager viewPager;
	/**
	 * The centring scroll still waiting to run; kept so a newer request or detaching can cancel
	 * it, and so reattaching can post it again.
	 */
	private Runnable pendingScroll;
	private ViewPager.OnPageChangeListener pageListener;
	private int selectedIndex;


	public PreviewPageIndicator(Context context) {
		this(context, null);
	}

	public PreviewPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabContainer = new PublicMorozovIcsLinearLayout(context, R.attr.vpiIconPageIndicatorStyle);
		addView(tabContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/**
	 * Posted rather than run at once so that icon positions and widths are laid out first.
	 * Example: icon left 300, strip width 400 and icon width 100 give 300 - (400 - 100) / 2 = 150,
	 * which puts the icon in the middle.
	 */
	private void scrollToTab(final int position) {
		final View iconView = tabContainer.getChildAt(position);
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
		pendingScroll = new Runnable() {
			public void run() {
				int scrollPos = iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				pendingScroll = null;
			}
		};
		post(pendingScroll);
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pendingScroll != null) {
			post(pendingScroll);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(arg0);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (pageListener != null) {
			pageListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Updates the icons before the outside listener hears of the change.
		setCurrentItem(arg0);
		if (pageListener != null) {
			pageListener.onPageSelected(arg0);
		}
	}

	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		// Detaches the old pager so it stops calling into this view.
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		view.setOnPageChangeListener(this);
		populateTabs();
	}

	public void populateTabs() {
		tabContainer.removeAllViews();
		// The cast requires a ShowcasePagerAdapter; any other adapter type throws
		// ClassCastException here.
		ShowcasePagerAdapter iconAdapter = (ShowcasePagerAdapter) viewPager.getAdapter();
		int count = iconAdapter.getCount();

		for (int i = 0; i < count; i++) {
			PageItemView pageItemView = new PageItemView(this.getContext());
			pageItemView.setOnClickListener(this);
			pageItemView.setImageResource(iconAdapter.getOffIconRes(i), iconAdapter.getOnIconRes(i));
			tabContainer.addView(pageItemView);
		}
		if (selectedIndex > count) {
			selectedIndex = count - 1;
		}
		setCurrentItem(selectedIndex);
		requestLayout();
	}

	/**
	 * Besides highlighting the icon, this moves the pager itself, so a tap and a swipe end in the
	 * same state.
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedIndex = item;
		viewPager.setCurrentItem(item);

		int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = tabContainer.getChildAt(i);
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	@Override
	public void onClick(View view) {
		// The tapped icon's position among its siblings is the page to show.
		int item = tabContainer.indexOfChild(view);
		setCurrentItem(item);
	}
}
