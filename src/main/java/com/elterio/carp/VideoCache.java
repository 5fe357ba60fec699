/*
 * Downloads files over HTTP or HTTPS into a disk LRU cache and finds them again, keying each entry
 * by the MD5 hex of its URL text. download first looks for an existing entry. Otherwise it hands
 * downloadTo to a single background thread, which follows redirects, resumes interrupted reads
 * with Range requests and reports through DownloadCallback. baseDir and diskCache must be set
 * before use; until then lookups return null and download reports an error. resumeListener resumes
 * every task PrefsHolder holds when onResume is called.
 */
package com.elterio.carp;

import android.content.Context;
import android.text.TextUtils;

import com.galvotor.proguard.DiskLruCache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * 视频缓存
 *
 */
public class VideoCache {
    private static final String TAG = "ao";
    private static VideoCache instance = new VideoCache();
    /**
     * Set once by the static block below and sent as User-Agent on every request.
     */
    private static String userAgent;

    // 缓存目录
    public String baseDir;
    public DiskLruCache diskCache;
    public Context context;
    /**
     * A single thread, so downloads run one after another in the order download was called.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public static VideoCache getInstance() {
        return instance;
    }

    // 重新开启缓存
    public ResumeCallback resumeListener = new ResumeCallback() {
        @Override
        public final void onResume() {
            PrefsHolder holder = PrefsHolder.getInstance();
            int size = holder.tasks.size();
            synchronized (holder.tasks) {
                // Walks the task keys by index while holding the lock on the tasks collection,
                // resuming each as a download.
                for (int i = 0; i < size; i++) {
                    holder.resume(holder.tasks.keyAt(i), "download");
                }
            }
        }
    };

    static {
        // user agent
        String defaultUserAgent = System.getProperty("http.agent");
        // TextUtils.isEmpty also covers a missing property (null), so both cases fall back to the
        // fixed browser-style string.
        if (TextUtils.isEmpty(defaultUserAgent)) {
            defaultUserAgent = "Mozilla/5.0 (Linux; Android 8.0.0;\u00a0SM-G960F\u00a0Build/R16NW) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.137 Mobile Safari/537.36";
        }
        userAgent = defaultUserAgent;
    }

    // 计算md5
    static String md5(String key) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash is over those bytes.
            mDigest.update(key.getBytes());
            byte[] digest = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // giving two padded digits per byte. For example, 0x0A becomes 266, "10a", then
                // "0a", and -1 becomes 511, "1ff", then "ff"; 16 digest bytes give 32 characters.
                sb.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
            }
            cacheKey = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the key is the string's hash code in decimal, which can carry a minus
            // sign.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * 使用http或https url下载一个文件
     *
     * @param key 缓存文件的key
     */
    static void downloadTo(VideoCache videoCache, URL url, String key,
                           DownloadCallback listener, String expectedFileType) {
        DiskLruCache.DiskCacheEditor editor = null;
        OutputStream out = null;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            // A null editor ends the call after onError; the finally block still runs but has
            // nothing open to close.
            editor = videoCache.diskCache.edit(key, -1L);
            if (editor == null) {
                listener.onError("editor open fail, key is " + key);
                return;
            }
            // Index 0 of the entry is the file getCachedFile later returns as files[0].
            out = editor.newOutputStream(0);

            // download start
            boolean downloadSuccess = false;
            // totalCount stays 0 until the first 200 or 206 answer sets it, and it is kept across
            // reconnections.
            int totalCount = 0;
            // startPos is the number of bytes already written, nonzero only after an interrupted
            // read.
            int startPos = 0;

            // lastProgress survives reconnections, so reported percentages never go down, even
            // when a 200 restarts the count.
            int lastProgress = 0;
            int recoverTimes = 0; // 需要恢复几次

            int jumpTimes = 0;
            // Each pass makes one request. A redirect or a resumed read leaves downloadSuccess
            // false and loops with a new connection; every other outcome ends the loop by success
            // or by throwing.
            while (!downloadSuccess) {
                // 连接超时60秒，读取超时10分钟
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoInput(true);
                urlConnection.setReadTimeout(600000);
                urlConnection.setConnectTimeout(60000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("User-Agent", userAgent);
                urlConnection.setRequestProperty("Connection", "keep-alive");
                urlConnection.setRequestProperty("Pragma", "no-cache");
                // A Range is sent only once the size is known; for example, after 120000 of 500000
                // bytes it reads bytes=120000-500000.
                if (totalCount > 0) {
                    String range = "bytes=" + startPos + "-" + totalCount;
                    urlConnection.setRequestProperty("Range", range);
                }

                // getResponseCode sends the request and waits for the status, bounded by the
                // timeouts set above.
                int responseCode = urlConnection.getResponseCode();
                final String contentType = urlConnection.getHeaderField("Content-Type");
                // This check runs before the status switch.
                if (responseCode >= 300 && responseCode < 400) {
                    // A redirect's body (often text or empty) is not the file; the switch follows
                    // its Location.
                } else if (TextUtils.isEmpty(contentType) || contentType.contains("text") || contentType.contains("json")) {
                    // A missing Content-Type, or one containing text or json, is taken as an error
                    // page rather than a file.
                    throw new RuntimeException("contentType is :" + contentType + ", obviously not a file, url is " + url);
                } else if (!TextUtils.isEmpty(expectedFileType) && !contentType.toLowerCase().contains(expectedFileType)) {
                    // Only the lowercased header is compared, so with download's "video" a
                    // "Video/MP4" header passes and "application/octet-stream" is refused.
                    throw new RuntimeException("contentType is :" + contentType + ", didn't include " + expectedFileType + ", url is " + url);
                }

                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_PARTIAL: {
                        try {
                            if (totalCount <= 0) {
                                // The size comes from the first successful response only; later
                                // 206 answers keep it.
                                totalCount = urlConnection.getContentLength();
                            }


                            // 文件大于50M，不缓存
                            if (totalCount > /*maxFileSize*/1024 * 1024 * 50) {
                                // The upper bound is 50 MiB, that is 52,428,800 bytes; a larger
                                // entry is aborted by the catch below.
                                throw new RuntimeException("file too large, size is :" + totalCount + ", url is " + url);
                            } else if (50000 > totalCount) {  // 小于50000B，也不要了
                                // A Content-Length of -1, meaning unknown, also fails this floor
                                // of 50000 bytes.
                                throw new RuntimeException("file too small, size is :" + totalCount + ", url is " + url);
                            }

                            in = urlConnection.getInputStream();
                            // A 200 after an interruption ignored the Range and sends the whole
                            // file again, so writing starts over from its beginning.
                            if (responseCode == HttpURLConnection.HTTP_OK && startPos > 0) {
                                out.close();
                                out = editor.newOutputStream(0);
                                startPos = 0;
                            }

                            // Counting starts at startPos, so progress includes the bytes written
                            // before a resume.
                            int currentCount = startPos;
                            byte[] buffer = new byte[0x1000];//4k
                            try {
                                int numBytesRead = -1;
                                while ((numBytesRead = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, numBytesRead);

                                    // 接收完成情况
                                    currentCount += numBytesRead;
                                    // Long arithmetic is used because 50 MiB times 100 exceeds the
                                    // int range; for example, 125000 of 500000 bytes gives 25.
                                    int progress = (int) (currentCount * 100L / totalCount);
                                    // A call is made only when the whole percentage rises, so each
                                    // value from 1 to 100 is reported at most once.
                                    if (progress - lastProgress > 0) {
                                        lastProgress = progress;
                                        if (listener != null) {
                                            listener.onProgress(progress);
                                        }
                                    }
                                }
                                out.flush();

                                // Commit and flush both come before onComplete, so the listener is
                                // told only after they return.
                                downloadSuccess = true;
                                // 缓存输出
                                editor.commit();
                                videoCache.diskCache.flush();
                                if (listener != null) {
                                    // cached is false here; download passes true when it serves an
                                    // entry that already exists.
                                    listener.onComplete(key, totalCount, false);
                                }
                            } catch (ProtocolException e) {
                                // Only a ProtocolException counts as an interruption: the first
                                // three are resumed and the fourth throws.
                                recoverTimes++;
                                if (recoverTimes < 4) {
                                    // 重连，拼接续传资源
                                    urlConnection.disconnect();
                                    closeAll(in);

                                    // startPos becomes currentCount, the bytes written so far. out
                                    // stays open, so the next pass appends to the same stream.
                                    startPos += (currentCount - startPos);
                                } else {
                                    throw new RuntimeException("too many interruption, to many retries!");
                                }
                            }
                        } catch (Exception e) {
                            // 出错时放弃这次缓存编辑
                            editor.abort();
                            throw e;
                        }
                        // Ends the switch; the while condition then decides whether another pass
                        // is made.
                        break;
                    }

                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case 307:
                        String location = urlConnection.getHeaderField("Location");
                        // The redirect target is used for the next pass; size and Range state are
                        // left as they were.
                        url = new URL(location);
                        jumpTimes++;
                        // The tenth redirect throws, so at most nine are followed.
                        if (jumpTimes >= 10) {
                            throw new RuntimeException("too many http jumps! " + url);
                        }
                        break;
                    default:
                        // Any other status, such as 404 or 500, aborts the download.
                        throw new RuntimeException("connect error, response code is " + responseCode);
                }
            }
        } catch (Exception e) {
            // An edit still open (a refused answer or redirect) is given up, so the key can be
            // edited again.
            if (editor != null && editor.entry.currentEditor == editor) {
                try {
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
            // 算了，抛出去，让上游干
            throw new RuntimeException("error in downloading :" + e.getClass().getName(), e);
        } finally {
            // Runs on success and on failure. It disconnects the last connection and closes both
            // streams.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            closeAll(in, out);
        }
    }

    private static void closeAll(Closeable... closeables) {
        try {
            // One try wraps the whole loop, so if one close throws, the closeables after it are
            // not closed.
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * 是不是不可用
     */
    private boolean isUnavailable() {
        // Both a cache directory and a cache instance are needed; without either, lookups return
        // null and download reports an error.
        if (TextUtils.isEmpty(baseDir) || diskCache == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取缓存文件
     */
    public final File getCachedFile(String key) {
        if (isUnavailable()) return null;

        try {
            // A null or empty key returns null without touching the cache.
            if (TextUtils.isEmpty(key)) return null;

            DiskLruCache.DiskCacheSnapshot snapShot = diskCache.get(key);
            if (snapShot != null) {
                // The file is returned as the snapshot holds it; download checks exists() before
                // using it.
                return snapShot.files[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载这个URL所指向文件，提供监听器收取回调
     */
    public final void download(final String targetUrl, final DownloadCallback listener) {
        // This check runs on the caller's thread, so onError can fire before download returns.
        if (isUnavailable()) {
            listener.onError("base dir empty");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // An existing entry is served without a network request, reporting its length
                    // and cached as true.
                    String cachedKey = findCachedKey(targetUrl);
                    if (!TextUtils.isEmpty(cachedKey)) {
                        File file = getCachedFile(cachedKey);
                        if (file.exists()) {
                            // The cast to int holds because downloadTo caps stored files at 50
                            // MiB.
                            listener.onComplete(cachedKey, (int) file.length(), /*cached*/true);
                            return;
                        }
                    }

                    URL url = new URL(targetUrl);
                    // New entries are keyed by the MD5 of the URL's text, the same hash
                    // findCachedKey computes from a URL string.
                    String key = md5(url.toString());
                    downloadTo(VideoCache.this, url, key, listener, "video");
                } catch (Exception e) {
                    // Failures from downloadTo arrive wrapped in a RuntimeException whose message
                    // names the original exception class.
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * 查找targetUrl对应的缓存对象，存在时返回它的Key
     */
    public final String findCachedKey(String targetUrl) {
        if (isUnavailable()) return null;

        try {
            String md5 = md5(targetUrl);

            DiskLruCache.DiskCacheSnapshot snapShot = diskCache.get(md5);
            if (snapShot != null) {
                // The hash is returned only when the cache holds a snapshot for it; errors are
                // printed and give null.
                return md5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface DownloadCallback {
        // 下载完成
        void onComplete(String key, int size, boolean cached);

        // 进度 0 到 100
        void onProgress(int progress);

        /**
         * Receives either a message string or the caught exception, hence the Object type.
         */
        void onError(Object info);
    }

}
