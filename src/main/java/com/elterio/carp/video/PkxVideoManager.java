/*
 * Keeps one PkxVideo per sid for the whole process in a static concurrent map, so all callers for
 * a sid share one instance along with its listeners, rainbow list and playable state.
 */
package com.elterio.carp.video;

import android.content.Context;

import com.elterio.carp.RewardAdLoader;
import com.elterio.carp.PendingAdsHolder;
import com.elterio.carp.RewardAdSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PkxVideoManager {

  private static final Map<Integer, PkxVideo> mCarpMap = new ConcurrentHashMap<>();

  /**
   * Double-checked creation: the lock-free get serves the common case, and the second get under
   * the lock stops two threads that both missed from building two instances for one sid. The
   * application context is stored rather than the passed context, since the instance lives in a
   * static map.
   */
  public static PkxVideo getVideo(Context context, int sid) {
    PkxVideo video = mCarpMap.get(sid);
    if (video == null) {
      synchronized (mCarpMap) {
        video = mCarpMap.get(sid);
        if (video == null) {
          video = new PkxVideoImpl(context.getApplicationContext(), sid);
          mCarpMap.put(sid, video);
        }
      }
    }
    return video;
  }

  /**
   * Indicates that the user is leaving this activity to do something else.
   */
  public static void onPause(Context c, int... sids) {
    PendingAdsHolder holder = PendingAdsHolder.getInstance();
    if (sids != null && sids.length != 0) {
      return;
    }
    for (Map.Entry<String, RewardAdLoader<RewardAdSource>> entry : holder.loaders.entrySet()) {
      RewardAdLoader<RewardAdSource> loader = entry.getValue();
    }
  }

  /**
   * Indicates that the user has returned to this activity.
   */
  public static void onResume(Context c, int... sids) {
    PendingAdsHolder holder = PendingAdsHolder.getInstance();
    if (sids != null && sids.length != 0) {
      return;
    }
    for (Map.Entry<String, RewardAdLoader<RewardAdSource>> entry : holder.loaders.entrySet()) {
      RewardAdLoader<RewardAdSource> loader = entry.getValue();
    }
  }
}
