package com.galvotor.proguard;

/**
 * Told by a loader how its load ended, under the source's name; carp is the loader's loadPending
 * flag. Success calls onLoadRejected, failure onLoadAccepted, and a timeout onLoadRetry.
 */
public interface AdEventListener2 {
    void onLoadRetry(String adSource, boolean carp);

    void onLoadAccepted(String adSource, boolean carp);

    void onLoadRejected(String adSource, boolean carp);
}
