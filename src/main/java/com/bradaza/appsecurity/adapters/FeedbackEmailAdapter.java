/*
 * Shows a list of strings, one per TextView row inflated from item_feedback_email, using the same
 * row layout for both the main view and the drop-down view.
 */
package com.bradaza.appsecurity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradaza.appsecurity.R;

public class FeedbackEmailAdapter extends ArrayAdapter<String> {

    public FeedbackEmailAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored; passing parent with
        // false applies its layout params without attaching the view.
        TextView result = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_feedback_email, parent, false);
        result.setText(getItem(position));
        return result;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView result = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_feedback_email, parent, false);
        result.setText(getItem(position));
        return result;
    }
}
