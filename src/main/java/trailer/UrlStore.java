package trailer;

import android.content.Context;

/**
 * The service URL ("su") that the token service answered, see TokenStore.
 */
public class UrlStore {

	public static String get(Context context) {
		return SettingsProvider.getInstance(context).getString("su", null);
	}
}
