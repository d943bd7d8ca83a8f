/*
 * Paints the backgrounds and header dividers of the installed-apps grid behind its cells. The
 * fragment sets both header positions after building the sections. Until then both are -1, so
 * every cell gets the all-apps background. Cells before the all-apps header are painted in the
 * recommended color, and the rest in the all-apps color.
 */
package com.bradaza.appsecurity.fragments.installedapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradaza.appsecurity.R;

class InstalledAppsItemDecoration extends RecyclerView.ItemDecoration {
    private int recommendedHeaderPosition = -1;
    private int allHeaderPosition = -1;
    private final Paint recommended;
    private final Paint all;
    private final Paint dividerRecommended;
    private final Paint divider;
    private final float dividerSize;

    public InstalledAppsItemDecoration(Context context) {
        recommended = new Paint();
        recommended.setColor(ContextCompat.getColor(context, R.color.installed_apps_recommended));

        all = new Paint();
        all.setColor(ContextCompat.getColor(context, R.color.installed_apps));

        dividerRecommended = new Paint();
        dividerRecommended.setColor(ContextCompat.getColor(context, R.color.divider_installed_apps_recommended));

        divider = new Paint();
        divider.setColor(ContextCompat.getColor(context, R.color.divider_installed_apps));

        dividerSize = context.getResources().getDimension(R.dimen.installed_apps_divider_size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            final int position = holder.getAdapterPosition();
            // Recommended rows are filled only down to the cell's bottom, while all-apps rows are
            // filled down to the bottom of the list, so the space below the last row keeps the
            // all-apps color. Each fill runs from the cell's left edge to the list's right edge.
            if (position < allHeaderPosition) {
                c.drawRect(child.getLeft(), child.getTop(), parent.getMeasuredWidth(), child.getBottom(), recommended);
            } else {
                c.drawRect(child.getLeft(), child.getTop(), parent.getMeasuredWidth(), parent.getMeasuredHeight(), all);
            }

            // The recommended header gets a divider along its bottom edge. The all-apps header
            // gets one on top and one on the bottom, each dividerSize high.
            if (position == recommendedHeaderPosition) {
                c.drawRect(child.getLeft(), child.getBottom() - dividerSize, parent.getMeasuredWidth(), child.getBottom(), dividerRecommended);
            } else if (position == allHeaderPosition) {
                c.drawRect(child.getLeft(),
                        child.getTop(), parent.getMeasuredWidth(),
                        child.getTop() + dividerSize, divider);
                c.drawRect(child.getLeft(), child.getBottom() - dividerSize, parent.getMeasuredWidth(), child.getBottom(), divider);
            }

        }


    }

    public void setRecommendedHeaderPosition(int recommendedHeaderPosition) {
        this.recommendedHeaderPosition = recommendedHeaderPosition;
    }

    public void setAllHeaderPosition(int allHeaderPosition) {
        this.allHeaderPosition = allHeaderPosition;
    }
}
