/*
 * Contract for a rewarded ad: id, show for a sid, readiness checks, release.
 */
package com.elterio.carp;

import android.content.Context;

public interface RewardAdSource {

    String getId();

    void show(Context context, int sid);

    boolean isLoaded();

    boolean release();

    boolean isReady();
}
