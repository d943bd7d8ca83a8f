/*
 * Shows image thumbnails from a list of file paths, followed by one extra add tile. getCount
 * reports one more than the stored paths. getView draws the last position as the add tile, which
 * calls the listener's addImage on click. Other positions load their file through Picasso and call
 * replaceImage with their position.
 */
package com.bradaza.appsecurity.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bradaza.appsecurity.R;

import java.io.File;

public class FeedbackImageAdapter extends ArrayAdapter<String> {

    private OnClick listener;

    public FeedbackImageAdapter(Context context) {
        super(context, 0);
    }

    public void setListener(OnClick listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_feedback_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
        // Example: two paths give a count of 3, so positions 0 and 1 are thumbnails and 2 is the
        // add tile; with no paths, only the add tile shows.
        if (position == getCount() - 1) {
            // The view may be a recycled thumbnail, so its pending load is cancelled to keep it
            // from overwriting the add icon later.
            Picasso.with(getContext()).cancelRequest(image);
            image.setImageResource(R.drawable.feedback_img_add);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.addImage();
                }
            });
        } else {
            Uri uri = Uri.fromFile(new File(getItem(position)));
            Picasso.with(getContext())
                    .load(uri)
                    .resize(getContext().getResources().getDimensionPixelSize(R.dimen.feedback_img_size),
                            getContext().getResources().getDimensionPixelSize(R.dimen.feedback_img_size))
                    .centerCrop().into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.replaceImage(position);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    public interface OnClick {

        void addImage();

        void replaceImage(int position);
    }
}
