/*
 * Manages the hidden folder ".pwhidden" at the root of external storage, where each subfolder is
 * an album of hidden files. loadAlbums turns non-empty subfolders into Albums, each using its
 * first listed file as thumbnail. loadPhotos turns every entry in one album folder into a Photo.
 */
package com.bradaza.appsecurity.storage.photos;

import android.content.Context;
import android.os.Environment;

import com.bradaza.appsecurity.storage.Album;
import com.bradaza.appsecurity.storage.Photo;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ProtectedStorageHelper {

    public static File getHiddenRootFile() {
        File root = new File(Environment.getExternalStorageDirectory(), ".pwhidden");
        // Created on each call when missing, so callers can rely on it existing unless mkdirs
        // fails.
        if (!root.exists()) root.mkdirs();
        return root;
    }

    public static List<Album> loadAlbums(Context pContext) {
        File root = getHiddenRootFile();
        List<Album> lAlbums = new LinkedList<>();
        if (root != null) {
            File[] lFiles = root.listFiles();
            if (lFiles == null || lFiles.length <= 0) return lAlbums;
            for (File lFile : lFiles) {
                // listFiles gives null for plain files, so loose files in the root are skipped,
                // and so are empty folders.
                File[] sub = lFile.listFiles();
                if (sub != null && sub.length > 0) {
                    Album lAlbum = new Album();
                    lAlbum.setName(lFile.getName());
                    lAlbum.setThumbnail(albumThumbnail(lFile));
                    lAlbums.add(lAlbum);
                }
            }
        }
        return lAlbums;
    }

    private static String albumThumbnail(File pFile) {
        File[] files = pFile.listFiles();
        // Takes the first entry in listFiles order, which is not sorted.
        return files.length > 0 ? files[0].getAbsolutePath() : null;
    }

    public static List<Photo> loadPhotos(String albumName) {
        final List<Photo> lPhotos = new LinkedList<>();
        File root = new File(getHiddenRootFile(), albumName);
        for (File lFile : root.listFiles()) {
            // Orientation is 0 because nothing here reads orientation data.
            Photo lPhoto = new Photo(lFile.getAbsolutePath(), 0);
            lPhoto.setAlbumName(albumName);
            // These files have no MediaStore row, so the id is the path's hash code widened to
            // long, which can be negative.
            lPhoto.setID(lFile.getAbsolutePath().hashCode());
            lPhotos.add(lPhoto);
        }
        return lPhotos;
    }
}
