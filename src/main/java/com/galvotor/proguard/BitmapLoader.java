/*
 * Loads images into ImageViews through three tiers, tried in order: an in-memory map with a
 * soft-reference map as fallback, decoded files under downloadPath named by toFileName, and an
 * HTTP download on AsyncTask's pool. displayImage reports each outcome to a BitmapLoadListener
 * with a numeric failure code. A download task is tied to its view through an AsyncDrawable
 * placeholder. A later call for that view can then find, keep or cancel the task, and the finished
 * task can check that it still owns the view.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapLoader {

    /**
     * Every read and write shown here runs inside synchronized(memoryCache), since a HashMap is
     * not thread-safe.
     */
    public final static HashMap<String, Bitmap> memoryCache = new BitmapLruCache(5, 0.75f, true);

    /**
     * Point at external storage at class load; init moves both under the app's private files dir.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory().getPath() + "/fiapps/";

    public static String downloadDir = FilePathUtils.appendBoth(new StringBuilder(), cacheDir, "img_download/");

    public final static ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap(5);

    public Handler handler;

    /**
     * Each displayImage call reschedules this on the main thread, so it runs 10 s after the latest
     * request.
     */
    public Runnable timeoutRunnable = new ImageCacheClearTask(this);

    public BitmapLoadListener defaultListener = new EmptyImageLoadingListener(this);

    public DisplayListener defaultDisplayListener = new NoOpImageListener(this);

    /**
     * Holds the thread that built the loader. onPostExecute sets bitmaps on views only when it
     * runs on this thread, so the singleton must first be created on the main thread.
     */
    public Thread loaderThread = Thread.currentThread();

    public String downloadPath = downloadDir;

    public static BitmapLoader instance = null;

    /**
     * Lazily builds the one shared loader, checking again under the class lock so callers that
     * race create only one.
     */
    public static BitmapLoader getInstance() {
        if (instance == null) {
            synchronized (BitmapLoader.class) {
                if (instance == null) {
                    instance = new BitmapLoader();
                }
            }
        }
        return instance;
    }

    public BitmapLoader() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Call before loading: it moves the disk cache to <filesDir>/fi_games/img_download/, and files
     * saved under the old path are no longer found.
     */
    public void init(Context context) {
        cacheDir = context.getFilesDir() + "/fi_games/";
        downloadDir = FilePathUtils.appendBoth(new StringBuilder(), cacheDir, "img_download/");
        downloadPath = downloadDir;
    }

    /**
     * A memory hit is removed and put back, making it the newest insertion, then returned. On a
     * miss the soft map is tried, and a reference whose bitmap has been collected is removed.
     * Returns null if neither map has the url.
     */
    public static Bitmap getCachedBitmap(String url) {
        Bitmap bmp;
        synchronized (memoryCache) {
            bmp = memoryCache.get(url);
            if (bmp != null) {
                memoryCache.remove(url);
                memoryCache.put(url, bmp);
                return bmp;
            }
        }
        SoftReference<Bitmap> ref = softCache.get(url);
        if (ref != null) {
            bmp = ref.get();
            if (bmp != null) {
                return bmp;
            } else {
                softCache.remove(url);
            }
        }

        return null;
    }


    /**
     * Failure codes: 2 empty url, 3 null view, 1 below API 11 (executeOnExecutor needs Honeycomb),
     * 4 view already loading this url, 5 task could not be built. The task itself reports 6. Only
     * a memory or disk hit completes before this returns.
     */
    public void displayImage(String url, ImageView imageView, BitmapLoadListener checkListener) {
        checkListener = checkListener == null ? defaultListener : checkListener;
        checkListener.onLoadingStarted(url, imageView);
        if (TextUtils.isEmpty(url)) {
            checkListener.onLoadingFailed(url, imageView, 2);
            return;
        }
        if (imageView == null) {
            checkListener.onLoadingFailed(url, imageView, 3);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            checkListener.onLoadingFailed(url, imageView, 1);
            return;
        }
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 10000L);
        boolean bCacheLoader = true;
        boolean isCancel = false;
        Bitmap bmp = getCachedBitmap(url);
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
            imageView.setBackgroundResource(android.R.color.transparent);
            imageView.setVisibility(View.VISIBLE);
            checkListener.onLoadingComplete(url, imageView, bmp);
            return;
        } else {
            bCacheLoader = true;
            // A single-pass loop used as a breakable block; bCacheLoader ends false only when the
            // file exists and decodes.
            do {
                String fileName = toFileName(url);
                String filePath = downloadPath + fileName;
                File cacheFile = new File(filePath);
                if (!cacheFile.exists()) {
                    bCacheLoader = true;
                    break;
                }
                String newPath = downloadPath + fileName;
                bmp = SdkUtils.decodeBitmapFile(newPath);
                // An unreadable file is deleted so the next request downloads it again.
                if (bmp == null) {
                    File file = new File(downloadPath, fileName);
                    file.delete();
                    bCacheLoader = true;
                    break;
                }
                bCacheLoader = false;
            } while (false);

            if (bCacheLoader) {
                // If the view's task has the same url, no task starts and the call reports 4. A
                // task's url is set only when doInBackground runs, so a task still queued reads as
                // null and gets cancelled and replaced.
                ImageLoadTask task = getLoadTask(imageView);
                if (task != null) {
                    String taskUrl = ImageLoadTask.getUrl(task);
                    if ((taskUrl != null) && (taskUrl.equals(url))) {
                        isCancel = false;
                    } else {
                        isCancel = true;
                        task.cancel(true);
                    }
                } else {
                    isCancel = true;
                }
                if (isCancel) {
                    task = null;
                    try {
                        task = new ImageLoadTask(imageView, checkListener);
                    } catch (Throwable e) {
                        task = null;
                    }
                    if (task == null) {
                        checkListener.onLoadingFailed(url, imageView, 5);
                    } else {
                        // This bitmap-less placeholder shows nothing while loading and carries the
                        // weak link that getLoadTask follows.
                        imageView.setImageDrawable(new AsyncDrawable(null, task));
                        ThreadPoolExecutor tpe = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
                        // Changes the process-wide AsyncTask pool: when its queue is full, the
                        // oldest waiting task is dropped instead of a RejectedExecutionException
                        // being thrown.
                        tpe.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
                        task.executeOnExecutor(tpe, new String[]{url});
                    }

                } else {
                    checkListener.onLoadingFailed(url, imageView, 4);
                }
            } else {
                // A disk hit is promoted to memory so the next call skips the file.
                putMemoryCache(url, bmp);
                imageView.setImageBitmap(bmp);
                imageView.setBackgroundResource(android.R.color.transparent);
                imageView.setVisibility(View.VISIBLE);
                checkListener.onLoadingComplete(url, imageView, bmp);
            }

        }
    }

    /**
     * Null when the view has no AsyncDrawable or its task was already collected.
     */
    public static ImageLoadTask getLoadTask(ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable aDrawable = (AsyncDrawable) drawable;
                return aDrawable.taskRef.get();
            }
        }
        return null;
    }

    /**
     * Opens with 10 s connect and read timeouts and decodes the body. On success it saves the
     * bitmap as toFileName(urlString) with the Last-Modified value, then returns it. A malformed
     * URL, an IO or security error, or an undecodable body yields null, and the stream is closed
     * in every case.
     */
    public final Bitmap downloadBitmap(String urlString, BitmapLoadListener checkListener) {
        if (urlString == null || "".equals(urlString)) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            // URL connection
            URL url = new URL(urlString);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
            stream = urlConnection.getInputStream();

            String fileName = toFileName(urlString);
            // getURL is read after connect, so for HTTP it reflects redirects; a final URL ending
            // in that name yields null and nothing is saved.
            if (urlConnection.getURL() != null && urlConnection.getURL().toString().endsWith("dashi_default_head_middle.gif")) {
                return null;
            }
            // 进行缓存
            long lastModified = urlConnection.getLastModified();
            if (stream != null) {
                bitmap = BitmapFactory.decodeStream(new FlushedInputStream(stream));
                if (bitmap != null) {
                    if (fileName != null) {
                        SdkUtils.saveBitmap(downloadPath, fileName, bitmap, lastModified);
                    }
                    return bitmap;
                }
            }
        } catch (MalformedURLException e) {

        } catch (IOException e) {

        } catch (SecurityException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException | NumberFormatException e) {
                }
            }
        }
        return null;
    }

    public final void putMemoryCache(String url, Bitmap bmp) {
        if (bmp != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bmp);
            }
        }
    }

    public void clearCache() {
        synchronized (memoryCache) {
            memoryCache.clear();
        }
        softCache.clear();
    }

    public static String toFileName(String imageUrl) {
        Pattern p = Pattern.compile("[^a-zA-Z0-9]");
        Matcher m = p.matcher(imageUrl);
        String fileName = m.replaceAll("").trim();
        return fileName;
    }

    static class AsyncDrawable extends BitmapDrawable {

        /**
         * Weak, so a placeholder left on a view does not keep a finished task alive.
         */
        public final WeakReference<ImageLoadTask> taskRef;

        public AsyncDrawable(Bitmap bmp, ImageLoadTask task) {
            super(bmp);

            this.taskRef = new WeakReference<ImageLoadTask>(task);
        }
    }

    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        public BitmapLoadListener listener;
        public final WeakReference<ImageView> viewRef;
        public String url;

        public ImageLoadTask(ImageView view, BitmapLoadListener listener) {
            this.viewRef = new WeakReference<ImageView>(view);
            this.listener = listener;
        }

        public static String getUrl(ImageLoadTask task) {
            return task.url;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            url = params[0];
            return fetchBitmap(BitmapLoader.this, url, listener);
        }

        @Override
        public void onPostExecute(Bitmap bmp) {
            if (isCancelled()) {
                bmp = null;
            }
            BitmapLoader.cacheBitmap(BitmapLoader.this, url, bmp);
            ImageView view = viewRef != null ? viewRef.get() : null;
            // The listener hears the result even if the view was collected, in which case view is
            // null.
            if (bmp != null) {
                listener.onLoadingComplete(url, view, bmp);
            } else {
                listener.onLoadingFailed(url, view, 6);
            }
            if (view != null) {
                ImageLoadTask loadTask = BitmapLoader.getLoadTask(view);
                // Sets the bitmap only if the view's placeholder still points to this task, so a
                // view reused for a newer url keeps that request.
                if (loadTask != null && this == loadTask) {
                    if (BitmapLoader.getLoaderThread(BitmapLoader.this) == null || BitmapLoader.getLoaderThread(BitmapLoader.this) != Thread.currentThread()) {
                        return;
                    }
                    if (bmp != null) {
                        view.setImageBitmap(bmp);
                        view.setBackgroundResource(android.R.color.transparent);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int byteVal = read();
                    if (byteVal < 0) {
                        break;
                    } else {
                        bytesSkipped = 1L;
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    /**
     * Downloads with no view or load listener and caches the result; listener must be a
     * NoOpImageListener, or the casts below throw ClassCastException.
     */
    class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {

        public DisplayListener listener;

        public String url;

        public BitmapDownloadTask(DisplayListener displayListener) {
            this.listener = displayListener;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            url = params[0];
            return BitmapLoader.fetchBitmap(BitmapLoader.this, url, null);
        }

        @Override
        public void onPostExecute(Bitmap bmp) {
            cacheBitmap(BitmapLoader.this, url, bmp);
            if (bmp != null) {
                ((NoOpImageListener) listener).onLoadComplete(url, bmp);
            } else {
                ((NoOpImageListener) listener).onLoadFailed(url, 6);
            }
        }
    }

    public static void cacheBitmap(BitmapLoader loader, String url, Bitmap download) {
        loader.putMemoryCache(url, download);
    }

    public static Thread getLoaderThread(BitmapLoader loader) {
        return loader.loaderThread;
    }

    public static Bitmap fetchBitmap(BitmapLoader loader, String url, BitmapLoadListener listener) {
        return loader.downloadBitmap(url, listener);
    }

}
