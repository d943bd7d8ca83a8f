package com.bradaza.appsecurity.activity.photos;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing of mSpace px around and between the cells of a grid of mSpanCount columns.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

	private final int mSpace;
	private final int mSpanCount;

	public SpacesItemDecoration(int pSpace, int pSpanCount) {
		mSpace = pSpace;
		mSpanCount = pSpanCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int lPosition = parent.getChildAdapterPosition(view);
		if (lPosition == RecyclerView.NO_POSITION) {
			return;
		}
		int lColumn = lPosition % mSpanCount;
		// Each column gives up the same share of the space, so all cells stay the same width.
		outRect.left = mSpace - lColumn * mSpace / mSpanCount;
		outRect.right = (lColumn + 1) * mSpace / mSpanCount;
		if (lPosition < mSpanCount) {
			outRect.top = mSpace;
		}
		outRect.bottom = mSpace;
	}
}
