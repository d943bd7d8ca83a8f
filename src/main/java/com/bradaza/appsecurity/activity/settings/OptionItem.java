package com.bradaza.appsecurity.activity.settings;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;

/**
 * One row with a button, a title and a status icon. Call createView first, since the other
 * methods use the views bound there.
 */
public class OptionItem {

	protected int layoutId;

	protected int titleId;

	@Bind(R.id.complete)
	ImageView mComplete;
	private int iconRes;

	public OptionItem(int pLayoutID, int pTitleID, int pIconRes) {
		layoutId = pLayoutID;
		titleId = pTitleID;
		iconRes = pIconRes;
	}

	@Bind(R.id.enable_pw)
	TextView mButton;

	@OnClick(R.id.enable_pw)
	public void onEnablePWClick(View pView) {
		// clickListener must be set through setOnClickListener before the first click.
		clickListener.onClick(pView);
	}

	protected View.OnClickListener clickListener;

	private boolean done;


	/**
	 * Done shows the complete drawable and swaps the button for the title. INVISIBLE keeps both in
	 * the layout, so the row does not change height.
	 */
	public void setDone(boolean pDone) {
		done = pDone;
		if (done) {
			mComplete.setVisibility(View.VISIBLE);
			mComplete.setImageResource(R.drawable.complete);
		} else {
			// The row's own icon comes back; an iconRes of 0 means none, and the slot is kept empty.
			mComplete.setVisibility(iconRes == 0 ? View.INVISIBLE : View.VISIBLE);
			mComplete.setImageResource(iconRes);
		}
		mButton.setVisibility(pDone ? View.INVISIBLE : View.VISIBLE);
		mTitle.setVisibility(pDone ? View.VISIBLE : View.INVISIBLE);
	}

	@Bind(R.id.title)
	TextView mTitle;

	public View createView(LayoutInflater pLayoutInflater) {
		View lView = pLayoutInflater.inflate(layoutId, null);
		ButterKnife.bind(this, lView);
		mButton.setText(pLayoutInflater.getContext().getString(titleId));
		mTitle.setText(pLayoutInflater.getContext().getString(titleId));
		if (iconRes == 0) {
			mComplete.setVisibility(View.INVISIBLE);
		} else {
			mComplete.setImageResource(iconRes);
		}
		return lView;
	}

	public void setOnClickListener(View.OnClickListener pClickListener) {
		clickListener = pClickListener;
	}

	public boolean isDone() {
		return done;
	}

	private boolean enabled;

	/**
	 * Enables or disables only the button; the done flag is unchanged.
	 */
	public void setEnabled(boolean pEnabled) {
		enabled = pEnabled;
		mButton.setEnabled(enabled);
	}

	public void setCentered(boolean pCenter) {
		mButton.setGravity(pCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}
}
