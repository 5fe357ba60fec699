package trailer;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The token issued by the token service, kept through SettingsProvider under "tk". The same answer
 * carries the client info ("lc", ClientInfoStore) and the service URL ("su", UrlStore).
 */
public class TokenStore {

	public static String get(Context context) {
		return SettingsProvider.getInstance(context).getString("tk", null);
	}

	/**
	 * Asks the token service for a token unless one is stored. Runs on the worker.
	 */
	static void fetch(Context context) {
		if (!TextUtils.isEmpty(get(context)) || ServiceConfig.urlProvider == null) {
			return;
		}
		try {
			JSONObject body = ServiceConfig.newBody(context).put("locale", Locale.getDefault().toString());
			byte[] answer = ServiceConfig.post(context, ServiceConfig.urlProvider.getSERVICE_URL_TOKEN(), body);
			if (answer == null) {
				return;
			}
			JSONObject result = new JSONObject(new String(answer, StandardCharsets.UTF_8));
			SettingsProvider settings = SettingsProvider.getInstance(context);
			settings.putString("lc", result.optString("lc"));
			settings.putString("su", result.optString("su"));
			settings.putString("tk", result.optString("tk"));
		} catch (Exception e) {
			if (Config.debug) {
				Logger.error("token request failed", e);
			}
		}
	}
}
