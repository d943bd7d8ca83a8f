/*
 * Moves photo files by copying their bytes and deleting the source only after the copy finishes.
 * copyToHidden writes into a subfolder named after the photo's album under a given root and
 * creates that folder if needed. copyToGallery does the same under the public DCIM directory and
 * then points the photo at its new path. Failures are printed and reported as false.
 */
package com.bradaza.appsecurity.storage.photos;

import android.os.Environment;

import com.bradaza.appsecurity.storage.Photo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /**
     * 10240 bytes are read and written per loop pass.
     */
    private static final int BUF_SIZE = 1024 * 10;

    public static boolean copyToHidden(File root, Photo pPhoto) {
        File albumRoot = albumRoot(root, pPhoto);

        boolean copied = false;
        // The source is deleted only when the copy returned true, so a failed copy leaves the
        // original in place. The destination keeps the source file name, so a same-named file
        // already in the album folder is overwritten.
        if (copy(pPhoto.getPath(), fileName(albumRoot, pPhoto))) {
            delete(pPhoto.getPath());
            copied = true;
        }
        return copied;
    }

    private static File albumRoot(File pRoot, Photo pPhoto) {
        final File lFile = new File(pRoot, pPhoto.getAlbumName());
        // The mkdirs result is not checked; if the folder cannot be made, opening the output
        // stream throws and copy returns false.
        if (!lFile.exists()) lFile.mkdirs();
        return lFile;
    }

    public static void delete(String pPath) {
        final File lFile = new File(pPath);
        lFile.delete();
    }

    /**
     * Any exception is printed and yields false, and a partly written destination file is left as
     * it is.
     */
    private static boolean copy(String pSrc, String pDest) {
        InputStream lInputStream = null;
        OutputStream lOutputStream = null;

        boolean copied = false;
        try {
            lInputStream = new FileInputStream(new File(pSrc));
            lOutputStream = new FileOutputStream(pDest);
            byte[] buf = new byte[BUF_SIZE];
            int len;
            while ((len = lInputStream.read(buf)) > 0) lOutputStream.write(buf, 0, len);
            copied = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close(lInputStream);
            close(lOutputStream);
        }
        return copied;
    }

    private static void close(Closeable pCloseable) {
        if (pCloseable != null) try {
            pCloseable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For album root "/x/.pwhidden/Camera" and photo path "/sdcard/DCIM/Camera/a.jpg", this gives
     * "/x/.pwhidden/Camera/a.jpg".
     */
    private static String fileName(File pAlbumRoot, Photo pPhoto) {
        return new File(pAlbumRoot, new File(pPhoto.getPath()).getName()).getAbsolutePath();
    }

    public static boolean copyToGallery(Photo pPhoto) {
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        boolean copied = false;
        if (copyToHidden(root, pPhoto)) {
            // Rebuilds the destination path copyToHidden wrote to, since that method returns only
            // a flag; this relies on the album name not changing in between.
            final String newPath = fileName(albumRoot(root, pPhoto), pPhoto);
            pPhoto.setPath(newPath);
            copied = true;
        }
        return copied;
    }
}
