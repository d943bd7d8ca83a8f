/*
 * Loads bitmaps into ImageViews by URL on one background worker thread, checking a FileCache
 * before downloading over HTTP and storing the result back. Each request goes to the front of a
 * shared queue, so the newest runs first; the worker waits on the queue while it is empty and
 * loadImage wakes it. Each view's tag holds the URL last asked for it, and a bitmap is posted to
 * the view only if the tag still matches, so a reused view does not show an older image. The
 * Handler is bound to the looper of the thread that first calls get, and image updates run there.
 */
package com.bradaza.appsecurity.core.giftbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class SimpleLoaderImpl {

    /**
     * Created lazily by get(); the context from the first call is the one kept.
     */
    private static SimpleLoaderImpl instance;

    private FileCache mFileCache;
    private HashMap<String, Future<Bitmap>> mHashMap;
    private Handler mUIHandler;
    private final WorkerThread mWorkerThread;
    private List<FetchThread> mFetchThreads;
    private final Context mContext;

    public static SimpleLoaderImpl get(Context pContext) {
        if (instance == null) {
            instance = new SimpleLoaderImpl(pContext);
        }

        return instance;
    }

    SimpleLoaderImpl(Context pContext) {
        mContext = pContext;
        mFileCache = new FileCache(pContext);
        mHashMap = new HashMap<>();
        mUIHandler = new Handler();
        mFetchThreads = new LinkedList<>();

        mWorkerThread = new WorkerThread();
        mWorkerThread.start();
    }

    /**
     * A view whose tag already equals pUrl is not queued again; otherwise its image is cleared at
     * once until the fetch ends.
     */
    public void loadImage(ImageView pImage, String pUrl) {
        String lTagUrl = (String) pImage.getTag();
        if (lTagUrl == null || !lTagUrl.equals(pUrl)) {
            synchronized (mFetchThreads) {
                // Inserting at index 0 makes the queue last-in-first-out, so the views bound most
                // recently load first.
                mFetchThreads.add(0, new FetchThread(new Holder(pImage, pUrl), mContext, pUrl));
                // Notifies under the same lock the worker waits on, so a waiting worker wakes to
                // take this request.
                mFetchThreads.notify();
            }
            pImage.setTag(pUrl);
            pImage.setImageBitmap(null);
        }
    }

    /**
     * Not a thread itself: WorkerThread invokes call() directly, one request at a time.
     */
    private class FetchThread implements Callable<Bitmap> {

        private final String mUrl;
        private Bitmap mBitmap;
        private Context mContext;
        private final Holder mHolder;

        public FetchThread(Holder pHolder, Context pContext, String pUrl) {
            mHolder = pHolder;
            mContext = pContext;
            mUrl = pUrl;
        }

        @Override
        public Bitmap call() throws Exception {
            if (!TextUtils.isEmpty(mUrl)) {
                // A cache hit skips the network entirely.
                mBitmap = mFileCache.get(mUrl);
                if (mBitmap == null) {
                    try {
                        URL lURL = new URL(mUrl);

                        HttpURLConnection lConnection = (HttpURLConnection) lURL.openConnection();
                        // Any connection or decode exception is swallowed below, which leaves
                        // mBitmap null.
                        mBitmap = BitmapFactory.decodeStream(lConnection.getInputStream());
                    } catch (Exception e) {

                    }
                    mFileCache.put(mUrl, mBitmap);
                }
            }

            String lTag = (String) mHolder.mImage.getTag();

            // Drops the result when the view has since been bound to another URL.
            if (lTag != null && lTag.equals(mHolder.mUrl)) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHolder.mImage.setImageBitmap(mBitmap);
                    }
                });
            }
            return mBitmap;
        }
    }

    private class Holder {
        private final ImageView mImage;
        private final String mUrl;
        private ImageView pImage;
        private String pContact;

        public Holder(ImageView pImage, String pUrl) {
            mImage = pImage;
            mUrl = pUrl;
        }
    }

    /**
     * Loops until interrupted. Exceptions from a request are caught per request, so one failure
     * does not stop the later ones.
     */
    private class WorkerThread extends Thread {
        @Override
        public void run() {
            super.run();

            while (!Thread.currentThread().isInterrupted()) {
                FetchThread lThread = null;
                synchronized (mFetchThreads) {
                    if (mFetchThreads.size() > 0) {
                        lThread = mFetchThreads.remove(0);
                    }
                }

                if (lThread != null) {

                    try {
                        lThread.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    synchronized (mFetchThreads) {
                        try {
                            // Waits only when the queue is still empty. The notify in loadImage
                            // wakes it.
                            if (mFetchThreads.isEmpty()) {
                                mFetchThreads.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }


}
