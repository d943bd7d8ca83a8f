package com.bradaza.appsecurity.core.giftbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Class for working with local cache
 */
public class FileCache {
    private File mCacheDir;

    private Context mContext;

    private Bitmap mDefaultBitmap = null;

    /**
     * To cache bitmaps.
     *
     * @param pContext - The instance of current context
     */
    public FileCache(Context pContext) {
        this(pContext, 10);
    }

    /**
     * To cache bitmaps.
     *
     * @param pContext - The instance of current context
     * @param pLimit   - The maximum number of bitmaps kept in memory
     */
    public FileCache(Context pContext, int pLimit) {
        this.mContext = pContext.getApplicationContext();
        // Files live in an imgs folder under the app cache dir. mkdirs has no effect when the
        // folder already exists.
        mCacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/imgs/");
        mCacheDir.mkdirs();

        // LruCache counts entries by default, so pLimit is a number of bitmaps, not bytes. The
        // one-argument constructor uses 10.
        mBitmapLruCache = new LruCache<>(pLimit);
    }

    /**
     * To get cached bitmap by photo url.
     *
     * @param pPhotoUrl - Photo url
     * @return The bitmap of image if the photo from the address exists in cache,
     * otherwise this methods will return null.
     */
    public Bitmap get(String pPhotoUrl) {
        Bitmap bmp = mBitmapLruCache.get(pPhotoUrl);
        // A recycled bitmap in memory is treated as a miss and reloaded from disk.
        if (bmp == null || bmp.isRecycled()) {
            File bmpFile = getFile(pPhotoUrl);
            if (bmpFile.exists()) {
                try (FileInputStream lStream = new FileInputStream(bmpFile)) {
                    bmp = BitmapFactory.decodeStream(lStream);
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
            if (bmp != null) {
                mBitmapLruCache.put(pPhotoUrl, bmp);
            }
        }

        return bmp == null ? null : Bitmap.createBitmap(bmp);
    }

    /**
     * To put a bitmap to cache.
     *
     * @param pPhotoUrl - The photo url address
     * @param pBitmap   - The received bitmap
     */
    public void put(String pPhotoUrl, Bitmap pBitmap) {
        File bmpFile = getFile(pPhotoUrl);
        // An existing file is never overwritten, so a new bitmap for the same URL replaces only
        // the memory entry.
        if (!bmpFile.exists()) {
            try (FileOutputStream lStream = new FileOutputStream(bmpFile)) {
                pBitmap.compress(Bitmap.CompressFormat.PNG, 100, lStream);
            } catch (Exception pE) {
                pE.printStackTrace();
            }
        }
        try {
            // Bitmaps with zero width or height are kept out of the memory cache.
            if (pBitmap.getWidth() > 0 && pBitmap.getHeight() > 0) {
                mBitmapLruCache.put(pPhotoUrl, Bitmap.createBitmap(pBitmap));
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    private File getFile(String pPhotoUrl) {
        // The file name is the URL's hashCode. For example, a hash of -12345 gives "-12345.png".
        String fileName = String.format("%s.png", pPhotoUrl.hashCode());
        return new File(mCacheDir, fileName);
    }

    LruCache<String, Bitmap> mBitmapLruCache;
}
