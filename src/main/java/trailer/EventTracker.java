package trailer;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queues stat events and posts them to the data URL on the worker. Events whose post fails stay
 * queued and go out with the next flush (the next event, or the network coming back).
 */
public class EventTracker {

	public static EventTracker instance;
	public final Context context;
	public final List<Event> pending = new ArrayList<Event>();

	public final Runnable flushTask = new Runnable() {
		@Override
		public void run() {
			flush();
		}
	};

	public EventTracker(Context context) {
		this.context = context;
	}

	public static synchronized EventTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EventTracker(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * A String value keeps data type 0, so the value survives Event.toBundle.
	 */
	public void report(String key, int reportPolicy, int dataPolicy, int priority, String value) {
		add(new Event(reportPolicy, 0, dataPolicy, key, priority, value, Event.buildKeyForContext(context, key)));
	}

	public void onStart() {
		report(StatKeys.LifecycleKeys.START_KEY);
	}

	public void onAlive() {
		report(StatKeys.LifecycleKeys.ALIVE_KEY);
	}

	private void report(String key) {
		add(new Event(StatKeys.ReportModes.REPORT_0, 0, 1, key, StatKeys.PriorityLevels.LEVEL_4, Event.buildKeyForContext(context, key)));
	}

	public void add(Event event) {
		synchronized (pending) {
			pending.add(event);
		}
		ThreadUtil.postWorker(flushTask);
	}

	/**
	 * Posts every queued event in one body, each as the fields of its bundle.
	 */
	public void flush() {
		List<Event> events;
		synchronized (pending) {
			if (pending.isEmpty() || ServiceConfig.urlProvider == null) {
				return;
			}
			events = new ArrayList<Event>(pending);
			pending.clear();
		}
		try {
			JSONArray array = new JSONArray();
			for (Event event : events) {
				Bundle bundle = event.toBundle();
				JSONObject item = new JSONObject();
				for (String key : bundle.keySet()) {
					item.put(key, bundle.get(key));
				}
				array.put(item);
			}
			JSONObject body = ServiceConfig.newBody(context).put("events", array);
			if (ServiceConfig.post(context, ServiceConfig.urlProvider.getSERVICE_URL_DATA(), body) != null) {
				return;
			}
		} catch (Exception e) {
			if (Config.debug) {
				Logger.error("event post failed", e);
			}
		}
		synchronized (pending) {
			pending.addAll(0, events);
		}
	}
}
