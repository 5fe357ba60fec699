package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galvotor.PullRequestController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches the placements' source orders from the SDK's server (RequestContext.priorityUrl), which
 * answers {"priorities": [{"pid": 1002, "priority": "download#online"}]}. PkxAudience.init starts
 * it; PriorityRequestCallback handles each answer and has the next fetch scheduled.
 */
public class PriorityScheduler {
    /**
     * How long after an answer, or a failure, the next fetch starts.
     */
    public static final long FETCH_INTERVAL = 60 * 60 * 1000L;

    public interface Listener {
    }

    public final Context context;
    public final String license;
    /**
     * Only the wait between fetches runs on the main looper; each fetch itself goes back to the
     * thread pool.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Made on the starting thread, after the config is parsed, so the license is the config's.
     */
    public PriorityScheduler(Context context) {
        this.context = context;
        license = SettingsStore.getInstance(context).getLicense();
    }

    public static void start(Context context) {
        // Each call builds a new scheduler whose fetches then repeat on their own, so calling
        // start twice runs two chains of fetches.
        ThreadPoolManager.execute(new PriorityFetchTask(new PriorityScheduler(context)));
    }

    /**
     * One fetch, run on the thread pool.
     */
    public static class PriorityFetchTask implements Runnable {
        public final PriorityScheduler scheduler;

        public PriorityFetchTask(PriorityScheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public void run() {
            PriorityRequestCallback callback = new PriorityRequestCallback(this, SystemClock.elapsedRealtime());
            try {
                String query = QueryEncoder.encode(ParamBuilder.build(scheduler.context, scheduler.license));
                HttpClient.request(new URL(RequestContext.priorityUrl + query), callback, null);
            } catch (MalformedURLException e) {
                // A bad URL goes through the callback's failure path with code -102, like a failed
                // request.
                callback.onFail(-102, e.getMessage());
            }
        }

        public static Context getContext(PriorityFetchTask task) {
            return task.scheduler.context;
        }

        /**
         * The next fetch runs FETCH_INTERVAL plus delay ms from now.
         */
        public static void scheduleNextFetch(final PriorityFetchTask task, long delay) {
            // The same task is posted again, so every later fetch reuses this scheduler's context
            // and the license read when it was built.
            task.scheduler.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolManager.execute(task);
                }
            }, FETCH_INTERVAL + delay);
        }

        /**
         * Each placement's order is kept where PrefsManager.loadPriorities reads it and handed to
         * its controller, if one is loading already; then the next fetch is scheduled.
         */
        public static void applyConfig(PriorityFetchTask task, JSONObject config) throws JSONException {
            // A missing "priorities" array, or an item without pid or priority, throws before
            // scheduleNextFetch; items handled before it stay saved.
            JSONArray priorities = config.getJSONArray("priorities");
            for (int i = 0; i < priorities.length(); i++) {
                JSONObject item = priorities.getJSONObject(i);
                int pid = item.getInt("pid");
                String priority = item.getString("priority");
                // Stored under "priority_" plus the pid, e.g. "priority_1002" holds
                // "download#online"; apply() writes in the background.
                PrefsManager.getInstance(task.scheduler.context).getPrefs().edit().putString("priority_" + pid, priority).apply();
                // "download#online" splits into ["download", "online"], the order the sources are
                // tried in.
                PullRequestController.getInstance(task.scheduler.context).updatePriorityChange(pid, priority.split("#"));
            }
            // A delay of 0 makes the next fetch start FETCH_INTERVAL, one hour, after this answer.
            scheduleNextFetch(task, 0);
        }
    }
}
