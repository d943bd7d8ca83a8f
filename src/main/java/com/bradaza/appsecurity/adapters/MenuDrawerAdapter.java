package com.bradaza.appsecurity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.appsecurity.R;

import java.util.Arrays;

/**
 * Adapter for the drawer menu
 */
public class MenuDrawerAdapter extends BaseAdapter {

    public static enum MENU_ITEMS {
        THEME, SHARE, FEEDBACK, RATE, ABOUT;
    }

    /**
     * Order must match itemNames and itemIcons from index 1 on. Index 0 in those arrays is the
     * header row.
     */
    public static MENU_ITEMS[] mItems = { MENU_ITEMS.THEME, MENU_ITEMS.SHARE,
            MENU_ITEMS.FEEDBACK, MENU_ITEMS.RATE, MENU_ITEMS.ABOUT };

    /**
     * Indexed by row position, so it has one more slot than mItems; slot 0 belongs to the header.
     */
    public boolean[] mItemsUnread = { false, false, false, false, false, false };

    public void updateUnread(MENU_ITEMS pUpdate, boolean pAvailable) {
        int pos = Arrays.asList(mItems).indexOf(pUpdate);
        // Row position is the index in mItems plus one, because of the header. Example: SHARE is
        // index 1 in mItems and row 2 in the list. A value not found gives -1 and is ignored.
        if (pos >= 0)
            mItemsUnread[pos + 1] = pAvailable;
    }

    private String[] itemNames;
    private Context context;
    private int[] itemIcons = { 0, R.drawable.ic_nav_theme,
            R.drawable.ic_nav_share, R.drawable.ic_nav_feedback,
            R.drawable.ic_nav_rate, R.drawable.ic_nav_about };

    class ViewHolder {
        TextView text;
        ImageView icon;
        ImageView unread;
    }

    public MenuDrawerAdapter(Context ctxt) {
        context = ctxt;
        // Empty name at index 0 is the header row. It is never bound to text.
        itemNames = new String[] { "",
                context.getString(R.string.menu_select_theme),
                context.getString(R.string.share),
                context.getString(R.string.send_feedback),
                context.getString(R.string.rate_app),
                context.getString(R.string.about) };
    }

    @Override
    public int getCount() {
        return itemNames.length;
    }

    @Override
    public Object getItem(int position) {
        return itemNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 uses the header layout (type 1). Every other row is a menu button (type 0).
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, or recycled views
        // could be of the wrong layout.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        int viewType = getItemViewType(position);

        if (rowView == null) {
            // Only button rows get a ViewHolder. Header rows carry no tag and are not rebound
            // below.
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
                rowView = inflater.inflate(R.layout.view_menu_item_header,
                        null);
            }
        }

        if (viewType == 0) {
            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.text.setText(itemNames[position]);
            holder.icon.setImageResource(itemIcons[position]);
            holder.unread
                    .setVisibility(mItemsUnread[position] ? View.VISIBLE : View.GONE);
        }
        return rowView;
    }

}
