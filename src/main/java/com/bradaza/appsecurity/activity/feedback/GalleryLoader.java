/*
 * Loads the photos of one album on a background thread for the loader framework and caches the
 * last list it delivered. onStartLoading reuses that cache, so a restart hands back the same list
 * instead of querying GalleryHelper again. A start with no cached list forces a load.
 */
package com.bradaza.appsecurity.activity.feedback;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.bradaza.appsecurity.storage.Album;
import com.bradaza.appsecurity.storage.Photo;
import com.bradaza.appsecurity.storage.photos.GalleryHelper;

import java.util.List;

public class GalleryLoader extends AsyncTaskLoader<List<Photo>> {

    private final Album album;
    private List<Photo> data;

    public GalleryLoader(Context context, Album album) {
        super(context);
        this.album = album;
    }

    @Override
    public void deliverResult(List<Photo> data) {
        // Caching here lets onStartLoading redeliver without loading again.
        this.data = data;
        super.deliverResult(data);
    }

    @Override
    public List<Photo> loadInBackground() {
        return GalleryHelper.loadPhotos(getContext(),album.getName());
    }

    @Override
    protected void onStartLoading() {
        if (data == null)
            forceLoad();
        else
            deliverResult(data);
    }
}
