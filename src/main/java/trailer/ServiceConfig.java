package trailer;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the analytics endpoints, the environment and the switches that Analytics.init hands in.
 * init registers the connectivity listener and asks for the token.
 */
public class ServiceConfig {

	public interface UrlProvider {
		String getSERVICE_URL_DATA();

		String getSERVICE_URL_APPINFO();

		String getSERVICE_URL_TOKEN();

		String getSERVICE_URL_FEEDBACK();
	}

	public static UrlProvider urlProvider;
	public static String env;
	public static boolean swAppList;
	public static boolean uReturnSwitch;
	public static NetworkChangeListener networkListener;

	public static void setUrlProvider(UrlProvider provider) {
		urlProvider = provider;
	}

	public static void setEnv(String environment) {
		env = environment;
	}

	public static void init(final Context context, boolean appList) {
		swAppList = appList;
		if (networkListener != null) {
			networkListener.unregister();
		}
		networkListener = new NetworkChangeListener(context.getApplicationContext());
		networkListener.register();
		ThreadUtil.postWorker(new Runnable() {
			@Override
			public void run() {
				TokenStore.fetch(context);
			}
		});
	}

	/**
	 * The fields every post to the service carries: package, environment, channel and token.
	 */
	static JSONObject newBody(Context context) throws JSONException {
		SettingsProvider settings = SettingsProvider.getInstance(context);
		return new JSONObject().put("pkg", context.getPackageName()).put("env", env)
				.put("ch", settings.getString("ch", null)).put("tk", settings.getString("tk", null));
	}

	/**
	 * Posts the body on the calling thread and returns the answer, or null when the post failed.
	 */
	static byte[] post(Context context, String url, JSONObject body) {
		final byte[][] answer = new byte[1][];
		new PostTask(context, body.toString().getBytes(StandardCharsets.UTF_8), new DownloadRequest(url), new DownloadListener() {
			@Override
			public void onStart(Context context, DownloadRequest request, long bytesSoFar) {
			}

			@Override
			public void onComplete(Context context, DownloadRequest request, byte[] content) {
				answer[0] = content;
			}

			@Override
			public void onProgress(Context context, DownloadRequest request, long progress) {
			}
		}).run();
		return answer[0];
	}
}
