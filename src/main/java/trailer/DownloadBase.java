package trailer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * What DownloadTask and PostTask share: the connection, and a store for the request's retry and
 * redirect counters, ETag and lengths whose keys start with the MD5 of the request URL.
 */
public abstract class DownloadBase implements Runnable {

	public final Context context;
	public final DownloadRequest request;
	public final KeyValueStore store;
	public long bytesSoFar;

	public DownloadBase(Context context, DownloadRequest request) {
		this.context = context;
		this.request = request;
		this.store = new UrlKeyStore(context, Digests.md5Str(request.url));
		// redirects are counted from 0 for each task
		store.putInt("rc", 0);
	}

	/**
	 * Opens the redirect target when there is one. A resumed download asks for the rest of the
	 * body, on the condition that the stored ETag still matches.
	 */
	public HttpURLConnection openConnection(Context context, DownloadRequest request, boolean isPost) throws IOException {
		String url = TextUtils.isEmpty(request.redirectUrl) ? request.url : request.redirectUrl;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(false);
		if (request.targetFile == null) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		if (bytesSoFar > 0) {
			conn.setRequestProperty("Range", "bytes=" + bytesSoFar + "-");
			String etag = store.getString("het");
			if (!TextUtils.isEmpty(etag)) {
				conn.setRequestProperty("If-Match", etag);
			}
		}
		if (isPost) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
		}
		return conn;
	}

	/**
	 * Copies the response headers named in keys into values.
	 */
	public void applyHeaders(HttpURLConnection conn, List<String> keys, Map<String, List<String>> values) {
		Map<String, List<String>> fields = conn.getHeaderFields();
		for (String key : keys) {
			List<String> value = fields.get(key);
			if (value != null) {
				values.put(key, value);
			}
		}
	}

	public boolean hasEnoughSpace(String path) {
		File dir = new File(path);
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		return dir != null && IoUtils.availableBytes(dir) >= request.totalBytes;
	}

	static class UrlKeyStore implements KeyValueStore {
		final SharedPreferences prefs;
		final String prefix;

		UrlKeyStore(Context context, String prefix) {
			this.prefs = context.getSharedPreferences("trailer", Context.MODE_PRIVATE);
			this.prefix = prefix;
		}

		public String getString(String key) {
			return prefs.getString(prefix + key, null);
		}

		public boolean putString(String key, String value) {
			return prefs.edit().putString(prefix + key, value).commit();
		}

		public int getInt(String key, int def) {
			return prefs.getInt(prefix + key, def);
		}

		public boolean putInt(String key, int value) {
			return prefs.edit().putInt(prefix + key, value).commit();
		}

		public long getLong(String key, long def) {
			return prefs.getLong(prefix + key, def);
		}

		public boolean putLong(String key, long value) {
			return prefs.edit().putLong(prefix + key, value).commit();
		}

		public void remove(String key) {
			prefs.edit().remove(prefix + key).commit();
		}

		public void removeByPrefix(String start) {
			SharedPreferences.Editor editor = prefs.edit();
			for (String key : prefs.getAll().keySet()) {
				if (key.startsWith(start)) {
					editor.remove(key);
				}
			}
			editor.commit();
		}
	}
}
