/*
 * Shows the about screen: the app's installed version name and two buttons that open external
 * pages in whatever app handles a web link. onCreate must inflate the layout before
 * ButterKnife.bind so that the bound fields exist. It then sets up the toolbar, adds ripple
 * feedback to both buttons and fills the version label. Analytics enter and leave calls for this
 * screen are paired across onResume and onPause.
 */
package com.bradaza.appsecurity.activity.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.tracking.AnalyticsHelper;
import com.bradaza.appsecurity.tracking.AnalyticsKeys;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.version_label)
    protected TextView versionLabel;

    @Bind(R.id.tos_button)
    protected View tosButtonView;

    @Bind(R.id.pp_button)
    protected View ppButtonView;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        // The toolbar must become the action bar before getSupportActionBar can return it for the
        // up arrow.
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        MaterialRippleLayout.on(tosButtonView)
                .rippleColor(ContextCompat.getColor(this, R.color.blue))
                .rippleAlpha(0.1f)
                .create();

        MaterialRippleLayout.on(ppButtonView)
                .rippleColor(ContextCompat.getColor(this, R.color.blue))
                .rippleAlpha(0.1f)
                .create();

        // Fallback values shown if the package lookup below fails; otherwise both are replaced
        // with this package's own manifest values.
        String version = "0.0.0";
        int versioncode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            versioncode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version name fills the placeholder in the version_name string resource.
        versionLabel.setText(getString(R.string.version_name, version));
    }

    @OnClick({R.id.tos_button, R.id.pp_button})
    protected void onTosPpClick(View v) {
        // Any view other than tos_button, which here can only be pp_button, opens the privacy
        // page.
        String url;
        if (v.getId() == R.id.tos_button)
            url = "http://www.appvendor.example/terms.html?utm_source=android_app&utm_medium=app_hambgr_links&utm_campaign=In-App_Link&utm_content=terms";
        else
            url = "http://www.appvendor.example/privacy.html?utm_source=android_app&utm_medium=app_hambgr_links&utm_campaign=In-App_Link&utm_content=privacy";
        // An implicit view intent leaves the choice of browser to the system.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.enter(AnalyticsKeys.PWScreens.ABOUT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.leave(AnalyticsKeys.PWScreens.ABOUT);
    }
}
