package com.elterio.carp;

/**
 * Implemented by VideoCache.resumeListener, which resumes every task stored in PrefsHolder.
 */
public interface ResumeCallback {
    // 要求缓存恢复
    void onResume();
}
