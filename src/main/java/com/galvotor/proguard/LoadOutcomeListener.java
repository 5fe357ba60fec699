package com.galvotor.proguard;

/**
 * Told by a loader how its load ended, under the source's name; carp is the loader's loadPending
 * flag. Success calls onSourceLoaded, failure onSourceFailed, and a timeout onSourceTimedOut.
 */
public interface LoadOutcomeListener {
    void onSourceTimedOut(String adSource, boolean carp);

    void onSourceFailed(String adSource, boolean carp);

    /**
     * carp tells the receiver whether a carp load was pending when the outcome came.
     */
    void onSourceLoaded(String adSource, boolean carp);
}
