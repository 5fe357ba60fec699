/*
 * Lazily creates one process-wide thread pool that runs submitted tasks on threads from
 * ToughThreadFactory.
 */
package com.galvotor.proguard;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static ThreadPoolManager instance;

    public ThreadPoolExecutor executor;

    public static final ThreadFactory threadFactory = new ToughThreadFactory();
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(200);

    public ThreadPoolManager() {
        // With a queue bounded at 200, the pool keeps 5 core threads and adds threads up to 50
        // only while the queue is full. Past that, execute throws RejectedExecutionException under
        // the default policy. Extra idle threads end after one second.
        executor = new ThreadPoolExecutor(5, 50, 1L, TimeUnit.SECONDS, workQueue, threadFactory);
    }

    public synchronized static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public static void execute(Runnable runnable) {
        ThreadPoolManager.getInstance().executor.execute(runnable);
    }
}
