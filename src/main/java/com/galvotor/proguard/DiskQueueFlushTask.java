/*
 * Runs as a Callable under the cache's own lock, so it does not interleave with other code that
 * synchronizes on the same DiskLruCache. It trims the cache and, when needsRebuild says so,
 * rewrites the journal and resets the operation count. IOExceptions are printed and swallowed, so
 * the caller always gets null.
 */
package com.galvotor.proguard;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trims the cache and rebuilds its journal when needed.
 */
public class DiskQueueFlushTask implements Callable<Void> {

    public final DiskLruCache owner;

    public DiskQueueFlushTask(DiskLruCache owner) {
        this.owner = owner;
    }

    @Override
    public Void call() throws Exception {
        try {
            synchronized (owner) {
                // A cache without a writer gets no trimming or rebuilding.
                if (DiskLruCache.getWriter(owner) == null) {
                    return null;
                }
                DiskLruCache.trim(owner);
                if (DiskLruCache.needsRebuild(owner)) {
                    DiskLruCache.rebuild(owner);
                    // The count is zeroed only after a rebuild, so needsRebuild starts counting
                    // afresh from the new journal.
                    DiskLruCache.setOperationCount(owner, 0);
                }
            }
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return null;
    }
}
