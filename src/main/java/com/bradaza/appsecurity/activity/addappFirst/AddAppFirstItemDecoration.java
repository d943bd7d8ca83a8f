/*
 * Draws row dividers over the list after the children are drawn, looking at each pair of
 * neighbouring visible rows.
 */
package com.bradaza.appsecurity.activity.addappFirst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradaza.appsecurity.R;

/**
 * Draws a divider line under each app row, starting where the row's content starts. No line is
 * drawn above a row that opens a group with its header.
 */
class AddAppFirstItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint divider;
    private final float dividerSize;

    AddAppFirstItemDecoration(Context context) {
        divider = new Paint();
        divider.setColor(ContextCompat.getColor(context, R.color.divider_installed_apps));
        dividerSize = context.getResources().getDimension(R.dimen.installed_apps_divider_size);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Stops one short of the last child because each line needs the row below it, so the last
        // visible row gets no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            RecyclerView.ViewHolder next = parent.getChildViewHolder(parent.getChildAt(i + 1));
            // A line goes only between two app rows; any other holder type on either side skips
            // the pair.
            if (!(holder instanceof AppRecommendedViewHolder) || !(next instanceof AppRecommendedViewHolder)) {
                continue;
            }
            if (((AppRecommendedViewHolder) next).header.getVisibility() == View.VISIBLE) {
                continue;
            }
            View content = ((AppRecommendedViewHolder) holder).content;
            // content.getLeft is relative to the row. Example: a row at left 0 whose content sits
            // at 16 with padding 56 gives a line from 72 to the row's right edge.
            float left = child.getLeft() + content.getLeft() + content.getPaddingLeft();
            // The line takes up the row's own bottom dividerSize pixels rather than a gap below
            // it.
            c.drawRect(left, child.getBottom() - dividerSize, child.getRight(), child.getBottom(), divider);
        }
    }
}
