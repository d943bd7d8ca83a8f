/*
 * Reads and changes the system MediaStore image table on external storage. loadAlbums groups
 * images by bucket to give one Album per folder with a thumbnail path. loadPhotos and
 * createPhotosLoader query images, optionally limited to one bucket display name and sorted newest
 * added first. getPhoto and the loadPhotos loop map each row to a Photo carrying the MediaStore
 * id, file path, orientation and bucket name. deletePhoto removes a row by id, and scanPhoto has
 * the media scanner index one file through a client that scans on connect and disconnects when the
 * scan completes.
 */
package com.bradaza.appsecurity.storage.photos;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;

import com.bradaza.appsecurity.storage.Album;
import com.bradaza.appsecurity.storage.Photo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GalleryHelper {

    public static List<Album> loadAlbums(Context pContext) {
        // The projection also counts rows per group as "photos", but the loop reads only the name
        // and data columns.
        final String[] PROJECTION_BUCKET = {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATE_TAKEN, Media.DATA, "count(" + Media._ID + ") as photos"};

        // Selection closes the WHERE clause and appends a GROUP BY on bucket id and name
        String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
        // Sorts the groups by their newest date taken, so the folder holding the most recent photo
        // comes first.
        String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

        List<Album> lGalleryBuckets = new ArrayList<>();

        Cursor lCursor = null;
        try {
            // Any exception here, a null cursor included, is printed, and the albums gathered so
            // far are returned.
            lCursor = pContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, BUCKET_GROUP_BY,
                    null, BUCKET_ORDER_BY);

            while (lCursor.moveToNext()) {
                Album lGalleryBucket = new Album();
                lGalleryBucket.setName(lCursor.getString(lCursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME)));
                // The thumbnail is the file path in the DATA column of the grouped row.
                lGalleryBucket.setThumbnail(lCursor.getString(lCursor.getColumnIndex(Media.DATA)));
                lGalleryBuckets.add(lGalleryBucket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lCursor != null) lCursor.close();
        }
        return lGalleryBuckets;
    }

    public static CursorLoader createPhotosLoader(Context pContext, String pAlbumName) {
        String where = null;
        String[] whereArgs = null;
        // A null or empty album name leaves both filter and arguments null, so every external
        // image is matched.
        if (!TextUtils.isEmpty(pAlbumName)) {
            where = Media.BUCKET_DISPLAY_NAME + "=?";
            whereArgs = new String[]{pAlbumName};
        }
        // A null projection returns all columns, which covers the four columns getPhoto reads.
        return new CursorLoader(pContext, Media.EXTERNAL_CONTENT_URI, null, where, whereArgs, Media.DATE_ADDED + " DESC");
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move the cursor first; the
     * mapping is the same as in the loadPhotos loop.
     */
    public static Photo getPhoto(Cursor imageCursor) {
        long id = imageCursor.getLong(imageCursor.getColumnIndex(Media._ID));
        final String uri = imageCursor.getString(imageCursor.getColumnIndex(Media.DATA));
        int orientation = imageCursor.getInt(imageCursor.getColumnIndex(Media.ORIENTATION));
        final String album = imageCursor.getString(imageCursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
        final Photo lPhoto = new Photo(uri, orientation);
        lPhoto.setID(id);

        lPhoto.setAlbumName(album);
        return lPhoto;
    }

    public static List<Photo> loadPhotos(Context pContext, String pAlbumName) {
        final List<Photo> lPhotos = new LinkedList<>();
        Cursor imageCursor = null;
        String where = null;
        String[] whereArgs = null;
        if (!TextUtils.isEmpty(pAlbumName)) {
            where = Media.BUCKET_DISPLAY_NAME + "=?";
            whereArgs = new String[]{pAlbumName};
        }
        try {
            imageCursor = pContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, where, whereArgs, Media.DATE_ADDED + " DESC");
            while (imageCursor != null && imageCursor.moveToNext()) {
                long id = imageCursor.getLong(imageCursor.getColumnIndex(Media._ID));
                final String uri = imageCursor.getString(imageCursor.getColumnIndex(Media.DATA));
                int orientation = imageCursor.getInt(imageCursor.getColumnIndex(Media.ORIENTATION));
                final String album = imageCursor.getString(imageCursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
                final Photo lPhoto = new Photo(uri, orientation);
                lPhoto.setID(id);

                lPhoto.setAlbumName(album);

                lPhotos.add(lPhoto);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal and the exception path, and a null cursor
            // simply gives an empty list.
            if (imageCursor != null && !imageCursor.isClosed()) imageCursor.close();
        }
        return lPhotos;
    }

    public static void deletePhoto(Context pContext, Photo pPhoto) {
        // Deletes the MediaStore row whose _ID equals the photo's id; the logged count is 0 when
        // no row matches.
        int removed = pContext.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, Media._ID + "=?", new String[]{String.valueOf(pPhoto.getID())});
        Log.i("GalleryHelper", "Removed photos: " + removed);
    }

    public static void scanPhoto(Context pContext, final String photoPath) {
        // The client needs the connection, but the connection is built from the client, so the
        // reference starts empty and is filled in right after.
        AtomicReference<MediaScannerConnection> lMediaScannerConnection = new AtomicReference<>(null);
        ScanConnectionClient lConnectionClient = new ScanConnectionClient(lMediaScannerConnection, photoPath);
        lMediaScannerConnection.set(new MediaScannerConnection(pContext, lConnectionClient));
        // connect returns at once; the scan itself starts in onMediaScannerConnected.
        lMediaScannerConnection.get().connect();
    }

    private static class ScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private final AtomicReference<MediaScannerConnection> mediaScannerConnection;
        private final String photoPath;

        public ScanConnectionClient(AtomicReference<MediaScannerConnection> pMediaScannerConnection, String pPhotoPath) {
            mediaScannerConnection = pMediaScannerConnection;
            photoPath = pPhotoPath;
        }

        @Override
        public void onMediaScannerConnected() {
            mediaScannerConnection.get().scanFile(photoPath, "image");
            Log.d("GalleryHelper", "onMediaScannerConnected");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.d("GalleryHelper", "onScanCompleted " + path + " " + uri);
            // Each connection scans a single path and is closed once that scan reports completion.
            mediaScannerConnection.get().disconnect();
        }
    }
}
