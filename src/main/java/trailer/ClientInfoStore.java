package trailer;

import android.content.Context;

/**
 * The client info ("lc") that the token service answered, see TokenStore.
 */
public class ClientInfoStore {

	public static String get(Context context) {
		return SettingsProvider.getInstance(context).getString("lc", null);
	}
}
