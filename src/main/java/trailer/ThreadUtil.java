/*
 * Callers hand Runnables to the main looper, to the single worker at once or after a delay, or to
 * the cached pool; none of these methods waits for the task.
 */
package trailer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The main thread, one worker thread that runs its tasks in order, and a pool for longer jobs.
 */
public class ThreadUtil {

	public static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	public static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void postUi(Runnable task) {
		// Each call makes a Handler on the main Looper, so tasks run on the UI thread in the order
		// posted.
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static void postUiDelayed(Runnable task, int delayMs) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
	}

	public static void postWorker(Runnable task) {
		// Worker tasks share one thread, so two EventTracker flushes never run at the same time.
		worker.execute(task);
	}

	public static void postWorkerDelayed(Runnable task, int delayMs) {
		worker.schedule(task, delayMs, TimeUnit.MILLISECONDS);
	}

	public static void execute(Runnable task) {
		pool.execute(task);
	}
}
