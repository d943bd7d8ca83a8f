/*
 * Supplies the two pages of the main screen's pager: position 0 is the protected-apps list and
 * position 1 is the protected-photo albums, each with its own tab title. It keeps the fragments it
 * creates so MainActivity can ask the albums page to refresh when it resumes.
 */
package com.bradaza.appsecurity.activity.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.photos.AlbumsFragment;
import com.bradaza.appsecurity.storage.photos.PhotosProtector;

public class MainAdapter extends FragmentPagerAdapter {
    private final Context context;
    private AlbumsFragment albumsFragment;
    private AppsProtectedFragment appsFragment;

    public MainAdapter(Context pContext, FragmentManager fm) {
        super(fm);
        // Holds the application context, not the activity; it is used only to load the tab titles.
        this.context = pContext.getApplicationContext();
    }

    /**
     * The pager calls this only when no fragment for the position exists yet, so after restored
     * fragments are reused the fields can stay null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0: {
                appsFragment = AppsProtectedFragment.newInstance(0, AppsProtectedFragment.PROTECTED);
                fragment = appsFragment;
                break;
            }
            case 1: {
                albumsFragment = AlbumsFragment.create(PhotosProtector.MODE.PROTECTED);
                fragment = albumsFragment;
                break;
            }
        }
        return fragment;
    }

    /**
     * Does nothing until getItem has built the albums page.
     */
    public void refreshAlbums() {
        if (albumsFragment != null) {
            albumsFragment.refresh();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        switch (position) {
            case 0: {
                title = context.getString(R.string.main_tab_apps);
                break;
            }
            case 1: {
                title = context.getString(R.string.main_tab_photos);
                break;
            }
            // Any position past 1 falls back to the base class title.
            default: {
                title = super.getPageTitle(position);
            }
        }
        return title;
    }

    @Override
    public int getCount() {
        // Fixed at two; getItem, getPageTitle and the activity's action button all rely on
        // positions 0 and 1 only.
        return 2;
    }

}
