/*
 * Displays one photo file scaled to a given width and reports taps on it to the host activity.
 * create stores the photo and width in the arguments, and onCreateView reads them, binds the
 * layout and loads the file with Picasso. The host becomes the tap listener in onAttach only if it
 * implements OnToggleHeaderListener, and it is dropped in onDetach.
 */
package com.bradaza.appsecurity.activity.photos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.storage.Photo;

import java.io.File;

public class ImageFragment extends Fragment {


	private static final String EXTRA_PHOTO = "extra_photo";
	private static final String EXTRA_WIDTH = "extra_width";

	@Bind(R.id.image)
	ImageView mImageView;

	private OnToggleHeaderListener listener;

	public ImageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Photo lPhoto = getArguments().getParcelable(EXTRA_PHOTO);
		// Defaults to 0 when the argument is absent.
		final int width = getArguments().getInt(EXTRA_WIDTH, 0);

		View content = inflater.inflate(R.layout.fragment_full_photo, container, false);
		ButterKnife.bind(this, content);

		if (lPhoto != null) {
			// resize(width, 0) fixes the width and lets Picasso keep the aspect ratio for the
			// height. Picasso needs at least one positive dimension, so the width must be above 0.
			Picasso.with(getContext()).load(new File(lPhoto.getPath())).resize(width, 0).into(mImageView);
		}

		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is null when the host lacks the interface or after onDetach, and the
				// tap is then ignored.
				if (listener != null) {
					listener.onToggleHeader();
				}
			}
		});

		return content;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnToggleHeaderListener) {
			listener = (OnToggleHeaderListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	public static ImageFragment create(Photo pPhoto, int pScreenWidth) {
		ImageFragment lImageFragment = new ImageFragment();

		Bundle lBundle = new Bundle();
		lBundle.putParcelable(EXTRA_PHOTO, pPhoto);
		lBundle.putInt(EXTRA_WIDTH, pScreenWidth);

		lImageFragment.setArguments(lBundle);
		return lImageFragment;
	}


	public interface OnToggleHeaderListener {
		void onToggleHeader();
	}
}
