/*
 * Downloads files over HTTP straight into a DiskLruCache entry and looks up cached entries by key.
 * initCache must run first: it picks a writable cache directory and opens the disk cache. Until
 * both cachePath and diskCache are set, isUnavailable reports true, lookups return null and
 * downloadAsync reports an error. downloadAsync hands work to a single-thread executor through
 * VideoDownloadTask. download itself blocks, follows redirects, resumes interrupted bodies with
 * Range requests and commits the cache edit only after the whole body is written. The shared
 * instance is created in the static initializer.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadCache {

    public String cachePath;
    public DiskLruCache diskCache;
    /**
     * One worker thread, so queued downloads run one after another, not in parallel.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Taken from the http.agent system property when it is set, otherwise from the fixed string
     * below; sent on every download request.
     */
    public static String userAgent;

    public static DownloadCache instance;

    static {
        DownloadCache.class.getSimpleName();
        instance = new DownloadCache();
        String defaultUserAgent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(defaultUserAgent)) {
            userAgent = "fiosdxbs/3.2 (Linux; Android; Tapas OTA) Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.18) Gecko/20110628 Ubuntu/10.04 (lucid) Firefox/3.6.18";
        } else {
            userAgent = defaultUserAgent;
        }
    }

    /**
     * Attached to the disk cache in initCache; it is built with a reference to this cache.
     */
    public DiskLruCache.DiskCacheListener cacheListener = new DownloadCacheListener(this);

    /**
     * Download callbacks: onProgress gets a percentage from 0 to 100, and download always passes
     * fromCache as false.
     */
    public interface DownloadListener {
        public void onCompletion(String videoUrl, String name, int downloadedBytes,boolean fromCache);

        public void onError(Object reason);

        public void onProgress(String videoUrl, int progress/*0-100*/);
    }

    /**
     * Forwards to the instance's blocking download, so it must also be kept off the UI thread.
     */
    public static void runDownload(DownloadCache cache, URL downloadUrl, String name, DownloadListener downloadListener, int approximateSize, String contentType) {
        cache.download(downloadUrl, name, downloadListener, approximateSize, contentType);
    }

    /**
     * cachePath is set only if the subdirectory already exists or mkdirs creates it, and a failure
     * to open the disk cache leaves diskCache null, so in either case isUnavailable stays true.
     */
    public void initCache(Context context, String cacheDir) {
        File cacheRootPath = null;
        // Below API 19 or without mounted external storage, cacheRootPath stays null and the
        // internal cache dir is used below, as it is when the external dir throws or can't be
        // written.
        if (Build.VERSION.SDK_INT < 19 || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        } else {
            try {
                cacheRootPath = context.getExternalCacheDir();
            } catch (Exception e) {
                cacheRootPath = null;
            }
        }
        if (null == cacheRootPath || !cacheRootPath.canWrite()) {
            cacheRootPath = context.getCacheDir();
        }

        File cacheFilePath = new File(cacheRootPath, cacheDir);
        if (!cacheFilePath.exists()) {
            if (cacheFilePath.mkdirs()) {
                cachePath = cacheFilePath.getAbsolutePath();
            }
        } else {
            cachePath = cacheFilePath.getAbsolutePath();
        }

        try {
            // App version 1, one value per entry, and a 200 MB cap (209715200 = 200 × 1024 × 1024
            // bytes).
            diskCache = DiskLruCache.open(cacheFilePath, 1, 1, 209715200L);
            diskCache.listener = cacheListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file of value 0 for an existing key, or null when the cache is unavailable, the
     * key is empty or absent, or the lookup throws; unlike findCacheKey, the key is used as given
     * and not hashed.
     */
    public File getCacheFile(String cacheKey) {
        if (isUnavailable()) {
            return null;
        }
        try {
            if (TextUtils.isEmpty(cacheKey)) {
                return null;
            }
            DiskLruCache.DiskCacheSnapshot snapshot = diskCache.get(cacheKey);
            if (snapshot != null) {
                return snapshot.files[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes the raw key with md5 and returns the hash only when the disk cache holds an entry
     * under it, else null.
     */
    public String findCacheKey(String key) {
        if (isUnavailable()) {
            return null;
        }
        try {
            String cacheKey = md5(key);
            if (diskCache.get(cacheKey) != null) {
                return cacheKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fails at once through the listener when initCache has not made the cache usable; otherwise
     * the work waits for the single executor thread.
     */
    public void downloadAsync(String videoUrl, DownloadListener listener) {
        if (isUnavailable()) {
            listener.onError("base dir empty");
            return;
        }
        executor.execute(new VideoDownloadTask(this,videoUrl, listener));
    }

    /*sync! do not call from ui thread*/
    public final void download(URL downloadUrl, String name, DownloadListener downloadListener, int approximateSize, String contentType) {
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection conn = null;
        DiskLruCache.DiskCacheEditor editor = null;
        try {
            // A null editor means the key can't be edited right now; this is reported to the
            // listener, not thrown.
            editor = diskCache.edit(name, -1L);
            if (editor == null) {
                downloadListener.onError("editor open fail, key is " + name);
                return;
            }
            // The body goes to value 0 of the entry, the same file getCacheFile returns.
            os = editor.newOutputStream(0);

            URL currentUrl = downloadUrl;
            int jump = 0;
            // Stays -1 until the first 200/206 response; once positive, each later request asks
            // for a Range starting at startPos.
            int fileLength = -1;
            int startPos = 0;
            boolean success = false;
            int lastPercentage = 0;
            int retryNum = 0;
            // On the fourth interrupted read the download is abandoned.
            int maxRetryNum = 4;
            while (!success) {
                conn = (HttpURLConnection) currentUrl.openConnection();
                conn.setDoInput(true);
                conn.setReadTimeout(10 * 60 * 1000);
                conn.setConnectTimeout(60 * 1000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", userAgent);
                conn.setRequestProperty("Connection", "keep-alive");
                conn.setRequestProperty("Pragma", "no-cache");

                // Example: after 1000 bytes of a 5000-byte file, the retry sends
                // "bytes=1000-5000".
                if (fileLength > 0) {
                    String range = "bytes=" + startPos + "-" + fileLength;
                    conn.setRequestProperty("Range", range);
                }

                int respCode = conn.getResponseCode();

                // Only a 200/206 body must carry a Content-Type without "text" or "json"; a
                // redirect may carry any or none.
                String contentTypeString = conn.getHeaderField("Content-Type");
                boolean body = respCode == HttpURLConnection.HTTP_OK || respCode == HttpURLConnection.HTTP_PARTIAL;
                if (body && (TextUtils.isEmpty(contentTypeString) || contentTypeString.contains("text") || contentTypeString.contains("json"))) {
                    throw new RuntimeException("contentType is :" + contentTypeString + ", obviously not a file, url is " + currentUrl);
                }

                // The expected type is matched against the lowercased header, so contentType must
                // be lowercase: "video/mp4" matches a header "Video/MP4", but "Video/MP4" would
                // match nothing.
                if (body && !TextUtils.isEmpty(contentType) && !contentTypeString.toLowerCase().contains(contentType)) {
                    throw new RuntimeException("contentType is :" + contentTypeString + ", didn't include " + contentType + ", url is " + currentUrl);
                }

                // Redirects (301, 302, 303, 307) replace currentUrl and loop for a new request;
                // any other code without a body aborts.
                if (respCode != HttpURLConnection.HTTP_OK && respCode != HttpURLConnection.HTTP_PARTIAL) {
                    switch (respCode) {
                        case HttpURLConnection.HTTP_MOVED_TEMP:
                        case HttpURLConnection.HTTP_MOVED_PERM:
                        case HttpURLConnection.HTTP_SEE_OTHER:
                        case 307:
                            String location = conn.getHeaderField("Location");
                            currentUrl = new URL(location);

                            jump++;
                            // The tenth redirect throws, so at most nine are followed.
                            if (jump >= 10) {
                                throw new RuntimeException("too many http jumps! " + currentUrl);
                            }
                            break;
                        default:
                            throw new RuntimeException("connect error, response code is " + respCode);
                    }
                } else {
                    // failures from here on abort the cache edit
                    try {
                        // The length is taken only from the first body response; a later 206
                        // reports just the remaining bytes and must not replace the total.
                        if (fileLength <= 0) {
                            fileLength = conn.getContentLength();
                        }

                        // 检查length范围
                        if (fileLength > 52428800L) {
                            // Files over 50 MB (52428800 = 50 × 1024 × 1024 bytes) are refused, as
                            // are files shorter than approximateSize.
                            throw new RuntimeException("file too large, size is :" + fileLength + ", url is " + currentUrl);
                        }
                        if (approximateSize > fileLength) {
                            throw new RuntimeException("file too small, size is :" + fileLength + ", url is " + currentUrl);
                        }
                        // A 200 to a resumed request ignored the Range and sends the whole body:
                        // the partial bytes are dropped and the file is written afresh.
                        if (respCode == HttpURLConnection.HTTP_OK && startPos > 0) {
                            closeQuietly(os);
                            os = editor.newOutputStream(0);
                            startPos = 0;
                        }
                        is = conn.getInputStream();
                        byte[] buf = new byte[4096];
                        // Counting on from startPos keeps both progress and the next Range in line
                        // with the bytes already written.
                        int position = startPos;

                        try {
                            int length;
                            while ((length = is.read(buf)) > 0) {
                                os.write(buf, 0, length);
                                position += length;

                                // The percentage covers the whole file: with fileLength 5000 and
                                // position 2500 it is 50, and the listener hears only when it has
                                // risen by at least one point since the last call.
                                int percentage = (int) (position * 100L / fileLength);
                                if (percentage - lastPercentage >= 1) {
                                    if (downloadListener != null) {
                                        downloadListener.onProgress(currentUrl.toString(), percentage);
                                    }
                                    lastPercentage = percentage;
                                }
                            }
                            os.flush();
                            // The edit is committed before the cache journal is flushed, and
                            // completion reports the full fileLength, not just the bytes read on
                            // this pass.
                            editor.commit();
                            diskCache.flush();
                            if (downloadListener != null) {
                                downloadListener.onCompletion(currentUrl.toString(), name, fileLength, false);
                            }
                            success = true;
                        } catch (ProtocolException e) {
                            conn.disconnect();
                            closeQuietly(is);

                            startPos = position;

                            retryNum++;
                            if (retryNum >= maxRetryNum) {
                                throw new RuntimeException("too many interruption, to many retries!");
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure on a body response discards the partial entry before
                        // rethrowing.
                        editor.abort();
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            // An edit still open (the failure came before the body) is aborted, so the key can
            // be edited again.
            if (editor != null && editor.entry.currentEditor == editor) {
                try {
                    editor.abort();
                } catch (Exception ignored) {
                }
            }
            // Every failure reaches the caller as a RuntimeException that wraps the cause and
            // names its class.
            throw new RuntimeException("error in downloading :" + e.getClass().getName(), e);
        } finally {
            // Runs on success and on failure, so the last connection and both streams are released
            // either way.
            if (conn != null) {
                conn.disconnect();
            }
            closeQuietly(is, os);
        }
    }

    /**
     * True until initCache has set both a cache path and an opened disk cache.
     */
    public final boolean isUnavailable() {
        return TextUtils.isEmpty(cachePath) || diskCache == null;
    }

    /**
     * Null entries are skipped and exceptions from close are swallowed.
     */
    public final void closeQuietly(Closeable ...closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gives the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters; if MD5 is
     * unavailable, the key falls back to the decimal String hashCode.
     */
    public static String md5(String url) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(url.getBytes(Charset.forName("UTF-8")));
            byte[] bytes = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // byte 0x0a becomes "10a" and then "0a", keeping the leading zero.
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            cacheKey = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }
}
