package trailer;

import android.content.Context;

/**
 * Hears from NetworkChangeListener: transfers stop while the network is gone, and queued events go
 * out when it comes back.
 */
public class ListenerManager {

	public static ListenerManager instance;
	public final Context context;

	public ListenerManager(Context context) {
		this.context = context;
	}

	public static synchronized ListenerManager getInstance(Context context) {
		if (instance == null) {
			instance = new ListenerManager(context.getApplicationContext());
		}
		return instance;
	}

	public void onConnected() {
		NetworkCheck.allowed = true;
		ThreadUtil.postWorker(EventTracker.getInstance(context).flushTask);
	}

	public void onDisconnected() {
		NetworkCheck.allowed = false;
	}
}
