/*
 * Extends the disk cache listener with one no-argument onResume hook.
 */
package com.elterio.carp;

import com.galvotor.proguard.DiskLruCache;

public interface ResumeCallback extends DiskLruCache.DiskCacheListener {
    // 要求缓存恢复
    void onResume();
}
