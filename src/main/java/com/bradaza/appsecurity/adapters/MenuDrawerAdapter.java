/*
 * Feeds the navigation drawer list. Row 0 is a header, and each later row is a menu entry taken
 * from the static menuItems array, which every instance shares and setItemAvailable can change.
 * Names, icons and unread flags sit in parallel arrays indexed by the entry's ordinal plus one,
 * and index maps a row position to that slot. Two view types keep header and entry views apart, so
 * recycled entry views always carry a ViewHolder.
 */
package com.bradaza.appsecurity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.appsecurity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the drawer menu
 */
public class MenuDrawerAdapter extends BaseAdapter {

    /**
     * Declaration order is row order. itemNames and itemIcons are indexed by ordinal plus one;
     * index 0 in those arrays is the header row.
     */
    public static enum MENU_ITEMS {
        APPS_LIST, THEME, INVITE, SHARE, FEEDBACK, RATE, LIKE, UPDATE, ABOUT;
    }

    /**
     * The rows shown after the header: row p from 1 on is menuItems[p - 1]. UPDATE has no row
     * until setItemAvailable shows it.
     */
    public static MENU_ITEMS[] menuItems = { MENU_ITEMS.APPS_LIST, MENU_ITEMS.THEME, MENU_ITEMS.INVITE,
            MENU_ITEMS.SHARE, MENU_ITEMS.FEEDBACK, MENU_ITEMS.RATE, MENU_ITEMS.LIKE, MENU_ITEMS.ABOUT };

    /**
     * Indexed like itemNames, by ordinal plus one; slot 0 belongs to the header.
     */
    public boolean[] mItemsUnread = new boolean[MENU_ITEMS.values().length + 1];

    public void updateUnread(MENU_ITEMS pUpdate, boolean pAvailable) {
        // Example: FEEDBACK has ordinal 4, so its flag goes in slot 5.
        mItemsUnread[pUpdate.ordinal() + 1] = pAvailable;
    }

    /**
     * Shows or hides the row of pItem; the other rows keep their order.
     */
    public void setItemAvailable(MENU_ITEMS pItem, boolean pAvailable) {
        List<MENU_ITEMS> lItems = new ArrayList<>(Arrays.asList(menuItems));
        // Removing first and then adding keeps the item from appearing twice, however often it is
        // shown.
        lItems.remove(pItem);
        if (pAvailable) {
            lItems.add(pItem);
        }
        // Enums sort by ordinal, so a re-added item returns to its declared place: showing UPDATE
        // appends it after ABOUT, and sorting moves it between LIKE and ABOUT.
        Collections.sort(lItems);
        // Replaces the shared array; this method itself does not call notifyDataSetChanged.
        menuItems = lItems.toArray(new MENU_ITEMS[lItems.size()]);
    }

    private String[] itemNames;
    private Context context;
    /**
     * Slot 0 holds 0 for the header, and getView reads icons only for entry rows, so it is never
     * used.
     */
    private int[] itemIcons = { 0, R.drawable.ic_nav_apps, R.drawable.ic_nav_theme,
            R.drawable.ic_nav_invite, R.drawable.ic_nav_share, R.drawable.ic_nav_feedback,
            R.drawable.ic_nav_rate, R.drawable.ic_nav_like, R.drawable.ic_nav_update,
            R.drawable.ic_nav_about };

    class ViewHolder {
        TextView text;
        ImageView icon;
        ImageView unread;
    }

    public MenuDrawerAdapter(Context ctxt) {
        context = ctxt;
        // The empty first entry fills the header slot, so getItem(0) returns an empty string.
        itemNames = new String[] { "",
                context.getString(R.string.title_covered_apps_list),
                context.getString(R.string.menu_select_theme),
                context.getString(R.string.invite_friends),
                context.getString(R.string.share),
                context.getString(R.string.send_feedback),
                context.getString(R.string.rate_app),
                context.getString(R.string.menu_like),
                context.getString(R.string.menu_update),
                context.getString(R.string.about) };
    }

    @Override
    public int getCount() {
        // One more than the entries, to make room for the header.
        return menuItems.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return itemNames[index(position)];
    }

    /**
     * Index into itemNames, itemIcons and mItemsUnread of the row at position.
     */
    private int index(int position) {
        // Example: with UPDATE hidden, position 8 is menuItems[7], which is ABOUT with ordinal 8,
        // giving slot 9. Once UPDATE is shown, position 8 is UPDATE and maps to slot 8.
        return position == 0 ? 0 : menuItems[position - 1].ordinal() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is type 1 and entries are type 0; both values must stay below
        // getViewTypeCount.
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        int viewType = getItemViewType(position);

        if (rowView == null) {
            if (viewType == 0) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.view_menu_item_button,
                        null);

                // Grab views
                ViewHolder holder = new ViewHolder();
                holder.icon = (ImageView) rowView.findViewById(R.id.icon);
                holder.text = (TextView) rowView.findViewById(R.id.text);
                holder.unread = (ImageView) rowView
                        .findViewById(R.id.unread_badge);
                rowView.setTag(holder);
            } else if (viewType == 1) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The header view gets no tag, and nothing is bound to it below.
                rowView = inflater.inflate(R.layout.view_menu_item_header,
                        null);
            }
        }

        if (viewType == 0) {
            // The cast holds because getViewTypeCount makes the list recycle only type 0 views
            // into type 0 rows, and only those are given a holder.
            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.text.setText(itemNames[index(position)]);
            holder.icon.setImageResource(itemIcons[index(position)]);
            holder.unread
                    .setVisibility(mItemsUnread[index(position)] ? View.VISIBLE : View.GONE);
        }
        return rowView;
    }

}
