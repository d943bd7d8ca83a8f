/*
 * A clickable indicator item that inflates its own layout, binds an icon, a background and a
 * badge, and swaps the icon between two drawable resources as its selected state changes.
 * setImageResource supplies both resource ids; until it is called both are 0.
 */
package com.bradaza.appsecurity.fragments.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class PageItemView extends FrameLayout {

	@Bind(R.id.image) protected ImageView imageView;
	@Bind(R.id.background) protected FrameLayout backgroundView;
	@Bind(R.id.badge) protected ImageView badge;

	private int resId = 0;
	private int selectedResId = 0;

	public PageItemView(Context context) {
		super(context);
		init();
	}

	public PageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Inflation has to come before ButterKnife.bind, because binding looks up child ids that
		// exist only once the layout is attached to this view.
		inflate(getContext(), R.layout.view_page_indicator_item, this);
		setClickable(true);
		ButterKnife.bind(this);
	}

	public void setImageResource(int resId, int selectedResId) {
		this.resId = resId;
		this.selectedResId = selectedResId;
		imageView.setImageResource(resId);
	}

	public void markAsNew(boolean value) {
		// GONE rather than INVISIBLE, so a hidden badge takes no layout space.
		badge.setVisibility(value ? VISIBLE : GONE);
	}

	@Override
	public void setSelected(boolean selected) {
		// The icon follows the state: selected shows selectedResId, otherwise resId, both as
		// stored by setImageResource.
		imageView.setImageResource(selected ? selectedResId : resId);
		super.setSelected(selected);
	}

}
