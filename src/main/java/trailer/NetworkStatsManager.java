/*
 * A process-wide singleton, built on the application context, that turns each connection callback
 * into one queued EventTracker event holding the channel number as its value.
 */
package trailer;

import android.content.Context;

/**
 * Reports each connection as a stat event, keyed by its channel: mobile (5) or Wi-Fi (4).
 */
public class NetworkStatsManager {

	public static NetworkStatsManager instance;
	public final Context context;

	public NetworkStatsManager(Context context) {
		this.context = context;
	}

	public static synchronized NetworkStatsManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkStatsManager(context.getApplicationContext());
		}
		return instance;
	}

	public void onNetworkConnected(int network) {
		// Only 5 picks the mobile key; any other value, 4 or not, is reported under the Wi-Fi key.
		String key = network == 5 ? StatKeys.ChannelKeys.MB_KEY : StatKeys.ChannelKeys.WF_KEY;
		EventTracker.getInstance(context).report(key, StatKeys.ReportModes.REPORT_0, 1, StatKeys.PriorityLevels.LEVEL_4, String.valueOf(network));
	}
}
