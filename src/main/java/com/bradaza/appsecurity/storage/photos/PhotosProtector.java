/*
 * Moves photos between the public gallery and the hidden folder, and lists either side. hidePhotos
 * copies each photo under the hidden root and removes its MediaStore row only when the copy
 * succeeded. unHidePhotos copies files back under DCIM and asks the media scanner to index the new
 * paths. MODE picks whether albums and photos come from MediaStore (ALL) or from the hidden folder
 * (PROTECTED). get returns one shared instance holding the application context.
 */
package com.bradaza.appsecurity.storage.photos;

import android.content.Context;

import com.bradaza.appsecurity.share.ShareHelper;
import com.bradaza.appsecurity.storage.Album;
import com.bradaza.appsecurity.storage.Photo;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PhotosProtector {

    private static PhotosProtector instance;
    private final Context mContext;

    public void hidePhotos(Context pContext, List<Photo> pSelectedPhotos) {
        File root = ProtectedStorageHelper.getHiddenRootFile();
        for (Photo lPhoto : pSelectedPhotos)
            if (FileHelper.copyToHidden(root, lPhoto)) GalleryHelper.deletePhoto(pContext, lPhoto);
        // Tracked once per call, even when the list is empty or every copy failed.
        ShareHelper.with(pContext).trackHidePhoto();
    }

    /**
     * Only the files are deleted; no MediaStore row is touched here.
     */
    public void deletePhotos(Photo...pSelectedPhotos) {
        for (Photo lPhoto : pSelectedPhotos) {
            FileHelper.delete(lPhoto.getPath());
        }
    }

    public void unHidePhotos(Context pContext, List<Photo> pSelectedPhotos) {
        for (Photo lPhoto : pSelectedPhotos)
            if (FileHelper.copyToGallery(lPhoto)) GalleryHelper.scanPhoto(pContext, lPhoto.getPath());
    }

    public PhotosProtector(Context pApplicationContext) {
        mContext = pApplicationContext;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; it keeps the
     * application context instead of the passed context.
     */
    public static synchronized PhotosProtector get(Context pContext) {
        if (instance == null) instance = new PhotosProtector(pContext.getApplicationContext());
        return instance;
    }

    public List<Album> loadAlbums(MODE pMode) {
        List<Album> albums;
        switch (pMode) {
            case ALL:
                albums = GalleryHelper.loadAlbums(mContext);
                break;
            case PROTECTED:
                albums = ProtectedStorageHelper.loadAlbums(mContext);
                break;
            // Not reached for the two MODE values; a null mode throws at the switch.
            default:
                albums = new LinkedList<>();
        }
        return albums;
    }

    public List<Photo> loadPhotos(String pAlbumName, MODE pMode) {
        List<Photo> photos;
        switch (pMode) {
            case ALL:
                photos = GalleryHelper.loadPhotos(mContext, pAlbumName);
                break;
            case PROTECTED:
                photos = ProtectedStorageHelper.loadPhotos(pAlbumName);
                break;
            default:
                photos = new LinkedList<>();
                break;
        }
        return photos;
    }

    public enum MODE {PROTECTED, ALL}
}
