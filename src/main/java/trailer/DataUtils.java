package trailer;

import android.content.Context;

import java.util.TimeZone;

public class DataUtils {
	/**
	 * Event times are given in this time zone.
	 */
	public static TimeZone timeZone = TimeZone.getTimeZone("UTC");

	public static boolean isReportEnabled(Context context) {
		return Config.enabled;
	}
}
