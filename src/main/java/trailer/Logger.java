/*
 * Sends debug and error lines to the Android log, all under the one tag "trailer".
 */
package trailer;

import android.util.Log;

public class Logger {
	public static final String TAG = "trailer";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
