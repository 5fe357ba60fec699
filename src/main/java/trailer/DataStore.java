package trailer;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Remote key/values: init fetches the app's values from requestUrl on the worker, caches each and
 * hands it to the listeners of its key.
 */
public class DataStore {

	public static class Config {
		public boolean debug;
		public String requestUrl;
		public String env;
		public String packageName;
		public Context context;
	}

	public interface DataListener {
		void onDataArrive(String key, String value);
	}

	public static Config config;
	public static final Map<String, List<DataListener>> listeners = new HashMap<String, List<DataListener>>();

	public static void init(Config option) {
		config = option;
		trailer.Config.debug = option.debug;
		ThreadUtil.postWorker(new Runnable() {
			@Override
			public void run() {
				fetch(config);
			}
		});
	}

	public static String getCachedData(String key) {
		return config == null ? null : prefs(config).getString(key, null);
	}

	public static void addListener(String key, DataListener listener) {
		synchronized (listeners) {
			List<DataListener> list = listeners.get(key);
			if (list == null) {
				list = new ArrayList<DataListener>();
				listeners.put(key, list);
			}
			list.add(listener);
		}
	}

	private static SharedPreferences prefs(Config option) {
		return option.context.getSharedPreferences("trailer_dp", Context.MODE_PRIVATE);
	}

	static void fetch(final Config option) {
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("pkg", option.packageName);
		query.put("env", option.env);
		String url = option.requestUrl + "?" + UrlUtil.buildQuery(query, UrlUtil.ENCODING);
		new DownloadTask(option.context, new DownloadRequest(url), new DownloadListener() {
			@Override
			public void onStart(Context context, DownloadRequest request, long bytesSoFar) {
			}

			@Override
			public void onComplete(Context context, DownloadRequest request, byte[] content) {
				if (content != null) {
					arrive(option, content);
				}
			}

			@Override
			public void onProgress(Context context, DownloadRequest request, long progress) {
			}
		}).run();
	}

	private static void arrive(Config option, byte[] content) {
		try {
			JSONObject values = new JSONObject(new String(content, StandardCharsets.UTF_8));
			SharedPreferences.Editor editor = prefs(option).edit();
			for (Iterator<String> keys = values.keys(); keys.hasNext();) {
				String key = keys.next();
				editor.putString(key, values.getString(key));
			}
			editor.commit();
			for (Iterator<String> keys = values.keys(); keys.hasNext();) {
				String key = keys.next();
				List<DataListener> list;
				synchronized (listeners) {
					list = listeners.containsKey(key) ? new ArrayList<DataListener>(listeners.get(key)) : new ArrayList<DataListener>();
				}
				for (DataListener listener : list) {
					listener.onDataArrive(key, values.getString(key));
				}
			}
		} catch (Exception e) {
			if (trailer.Config.debug) {
				Logger.error("bad data answer", e);
			}
		}
	}
}
