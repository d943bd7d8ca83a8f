/*
 * Fills a RecyclerView with gift items from its own list. Each row inflates the gift item layout,
 * and GiftViewHolder.bind fills it. add and clear change that list while holding its lock, then
 * tell the RecyclerView which rows changed.
 */
package com.bradaza.appsecurity.activity.giftbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.giftbox.GiftItemWrapper;

import java.util.LinkedList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftViewHolder> {

    private final Context mContext;
    private final List<GiftItemWrapper> mItems;

    public GiftAdapter(Context pContext, List<GiftItemWrapper> pItems) {
        mContext = pContext;
        // Copying into a new list means later changes to the caller's list do not change the rows
        // shown here.
        mItems = new LinkedList<>();
        mItems.addAll(pItems);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_gift_box_ad_item, parent, false);

        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        holder.bind(mContext, mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void add(List<GiftItemWrapper> pNativeAdList) {
        synchronized (mItems) {
            mItems.addAll(pNativeAdList);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // The size is read before clearing so that the removal notice covers every old row. For
        // example, 5 rows give notifyItemRangeRemoved(0, 5). An empty list sends no notice.
        int size = mItems.size();
        synchronized (mItems) {
            mItems.clear();
        }
        if (size > 0) {
            notifyItemRangeRemoved(0, size);
        }
    }
}
