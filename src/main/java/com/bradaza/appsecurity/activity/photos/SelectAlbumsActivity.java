/*
 * Lets the user pick a photo album and returns its name to the caller as the result. An
 * AlbumsFragment lists the albums once read-storage permission is held. The permission result only
 * sets a flag, and onResume adds the fragment, so the fragment transaction runs while the activity
 * is resumed. A tap on an album arrives as an AlbumClickEvent on the main thread while the
 * activity is registered with EventBus between onResume and onPause. That event ends the activity
 * with RESULT_OK and EXTRA_ALBUM.
 */
package com.bradaza.appsecurity.activity.photos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.BaseActivity;
import com.bradaza.appsecurity.storage.photos.PhotosProtector;

public class SelectAlbumsActivity extends BaseActivity {
    /**
     * Key of the result extra holding the chosen album's name.
     */
    public static final String EXTRA_ALBUM = "extra_album";
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Set when permission is granted so that onResume adds the albums fragment. loadAlbums clears
     * it.
     */
    private boolean mLoadAlbums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_album);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (PhotoPermissionsHelper.hasPermission(this)) {
            // After recreation the fragment manager restores the albums fragment.
            if (savedInstanceState == null) {
                loadAlbums();
            }
        } else {
            // The answer arrives in onRequestPermissionsResult, and nothing is listed until then.
            PhotoPermissionsHelper.requestPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PhotoPermissionsHelper.PERMISSIONS_REQUEST_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLoadAlbums = true;
                } else {
                    // A denial, or a cancelled request with empty arrays, closes the screen
                    // without setting a result.
                    finish();
                }
                return;
            }
        }
    }

    private void loadAlbums() {
        mLoadAlbums = false;
        final AlbumsFragment lAlbumsFragment = AlbumsFragment.create(PhotosProtector.MODE.ALL);
        FragmentTransaction lFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Adding the fragment twice would stack two album lists in the container, which is why the
        // flag and the saved-state check guard this call.
        lFragmentTransaction.add(R.id.container, lAlbumsFragment);
        lFragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen without setting a result.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (mLoadAlbums) {
            loadAlbums();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the method name. The album's name is the
     * only data returned.
     */
    public void onEventMainThread(AlbumViewHolder.AlbumClickEvent pAlbumClickEvent) {
        Intent data = new Intent();
        data.putExtra(EXTRA_ALBUM, pAlbumClickEvent.getAlbum().getName());
        setResult(RESULT_OK, data);
        finish();
    }
}
