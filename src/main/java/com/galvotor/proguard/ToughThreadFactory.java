/*
 * Names each new thread "ToughThread #" plus a counter that starts at 1. The atomic
 * getAndIncrement gives concurrent calls distinct numbers.
 */
package com.galvotor.proguard;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ToughThreadFactory implements ThreadFactory {
	
    public final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable task) {
        return new Thread(task, FilePathUtils.newBuilder("ToughThread #").append(threadCount.getAndIncrement()).toString());
    }
    
}
