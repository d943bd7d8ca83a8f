package com.bradaza.appsecurity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Listener} interface.
 */
public class AboutFragment extends Fragment {

    @Bind(R.id.version_label)
    protected TextView versionLabel;
    @Bind(R.id.tos_button)
    protected View tosButtonView;
    @Bind(R.id.pp_button)
    protected View ppButtonView;

    private Listener listener;

    /**
     * Stores sectionNumber under "param1", which onAttach reads back, so create this fragment
     * through this factory rather than the bare constructor.
     */
    public static AboutFragment newInstance(int sectionNumber) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putInt("param1", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last argument is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Binding must come first, since tosButtonView and ppButtonView stay null until it runs.
        ButterKnife.bind(this, view);
        MaterialRippleLayout.on(tosButtonView)
                .rippleColor(getResources().getColor(R.color.blue))
                .rippleAlpha(0.1f)
                .create();
        MaterialRippleLayout.on(ppButtonView)
                .rippleColor(getResources().getColor(R.color.blue))
                .rippleAlpha(0.1f)
                .create();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view may go while the fragment stays on the back stack; onCreateView binds again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen id 14 is opened here and closed in onPause, so each open is paired with a close.
        AnalyticsHelper.enter(14);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.leave(14);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Used when the package lookup fails, so the label reads "v0.0.0". A versionName of "1.2"
        // gives "v1.2".
        String version = "0.0.0";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
            int verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionLabel.setText("v" + version);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            getArguments().getInt("param1");
            // A host activity that lacks Listener fails here, at attach time, with its own name in
            // the message.
            listener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the detached fragment does not keep it.
        listener = null;
    }

    @OnClick({R.id.tos_button, R.id.pp_button})
    protected void onTosPpClick(View v) {
        String url;
        // Both buttons share this handler, and any id other than tos_button opens the privacy
        // page.
        if (v.getId() == R.id.tos_button) {
                url = "http://www.vendor.example/terms.html?utm_source=android_app&utm_medium=app_hambgr_links&utm_campaign=In-App_Link&utm_content=terms";
        } else {
                url = "http://www.vendor.example/privacy.html?utm_source=android_app&utm_medium=app_hambgr_links&utm_campaign=In-App_Link&utm_content=privacy";
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * This interface must be implemented by activities that contain this
     * Fragment.
     */
    public interface Listener {
    }
}
