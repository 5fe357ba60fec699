/*
 * Drives rewarded video for one sid on top of a FullScreenCarpController. The controller reports
 * events to internalListener, which logs each one and reposts it to the main thread, where a
 * snapshot of the public listener list is notified. The playable flag is set by onPlayable and
 * cleared after a play attempt, and it gates availability checks together with ActivityMonitor's
 * foreground state. playCarp(Context) walks an optional rainbow list of short channel codes in
 * round-robin order, maps each code through R_NAME_MAP before asking the controller, and falls
 * back to any channel.
 */
package com.elterio.carp.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvotor.CarpError;
import com.elterio.carp.EventReporter;
import com.elterio.carp.LogFormatter;
import com.elterio.carp.PendingAdsHolder;
import com.elterio.carp.PrefStore;
import com.elterio.carp.RewardAdSource;
import com.elterio.carp.VideoSdkCore;
import com.elterio.carp.video.base.FullScreenCarpController;

import com.galvotor.proguard.ActivityMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class PkxVideoImpl implements PkxVideo {
  /**
   * Pseudo-channel code that isAdPlayableInternal always treats as playable, yet it is never
   * shown, and mapRainbowChannel passes it through unchanged. It is not a key of R_NAME_MAP, so
   * setRainbowPriority drops it.
   */
  public static final String EMPTY_R_CHANNEL = "N";
  private static final String TAG = "PkxVideoImpl";
  /**
   * Maps short channel codes to the channel names given to the controller. Its keys are the only
   * entries setRainbowPriority keeps and the only values isRainbowPriority accepts, and
   * PkxVideoSDK reads it too. It is filled once in the static block below.
   */
  static final Map<String, String> R_NAME_MAP = new HashMap<>();
  int counter = 0;

  static {
    R_NAME_MAP.put("gv", "admobv");
    R_NAME_MAP.put("av", "applovinvideo");
    R_NAME_MAP.put("fv", "facebook");
    R_NAME_MAP.put("dv", "download");
    R_NAME_MAP.put("iv", "ironsource");
    R_NAME_MAP.put("uv", "unity");
    R_NAME_MAP.put("bu", "buv");
  }

  private final int mSid;
  private final Context mContext;
  private final FullScreenCarpController controller;
  /**
   * Bound to the main looper, so every listener callback runs on the main thread whatever thread
   * the controller reports from.
   */
  private final Handler mHandler;
  /**
   * Plain LinkedList with no locking; addListener keeps it free of duplicates.
   */
  private final List<PkxVideoListener> listeners = new LinkedList<>();
  /**
   * Set by onPlayable and cleared after each play attempt. While it is false, availability checks
   * only go on if ActivityMonitor reports foreground.
   */
  private boolean playable = false;
  /**
   * Passed to the controller in the constructor. Each callback checks the list twice: before
   * posting, so an event nobody listens to is dropped rather than queued, and again inside the
   * runnable, since the list may be cleared before it runs.
   */
  private com.elterio.carp.video.internal.PkxVideoListener internalListener =
      new com.elterio.carp.video.internal.PkxVideoListener() {
        @Override
        public void onClick() {
          LogFormatter.printDebug(mSid + " onClick " + listeners.size());
          if (listeners.size() > 0) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (listeners.size() > 0) {
                      // Copying to an array first lets a listener add or remove listeners from
                      // inside its callback without a ConcurrentModificationException on the
                      // LinkedList.
                      PkxVideoListener[] pl = new PkxVideoListener[listeners.size()];
                      listeners.toArray(pl);
                      for (PkxVideoListener l : pl) {
                        if (l != null) {
                          l.onClick();
                        }
                      }
                    }
                  }
                });
          }
        }

        @Override
        public void onClose() {
          LogFormatter.printDebug(mSid + " onClose " + listeners.size());
          if (listeners.size() > 0) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (listeners.size() > 0) {
                      PkxVideoListener[] pl = new PkxVideoListener[listeners.size()];
                      listeners.toArray(pl);
                      for (PkxVideoListener l : pl) {
                        if (l != null) {
                          l.onClose();
                        }
                      }
                    }
                  }
                });
          }
        }

        @Override
        public void onCompleted() {
          LogFormatter.printDebug(mSid + " onCompleted " + listeners.size());
          if (listeners.size() > 0) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (listeners.size() > 0) {
                      PkxVideoListener[] pl = new PkxVideoListener[listeners.size()];
                      listeners.toArray(pl);
                      for (PkxVideoListener l : pl) {
                        if (l != null) {
                          l.onCompleted();
                          // The look count rises once per non-null listener notified, for example
                          // by two with two listeners, and not at all when none are registered.
                          PrefStore.incrementLookCount(mContext, mSid);
                          LogFormatter.debug(
                              TAG, "setHaveLook:" + PrefStore.getLookCount(mContext));
                        }
                      }
                    }
                  }
                });
          }
        }

        @Override
        public void onEnd(final CarpResult result) {
          LogFormatter.printDebug(
              mSid + " onEnd invoke " + result + ", " + listeners.size());
          if (listeners.size() > 0) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (listeners.size() > 0) {
                      PkxVideoListener[] pl = new PkxVideoListener[listeners.size()];
                      listeners.toArray(pl);
                      for (PkxVideoListener l : pl) {
                        if (l != null) {
                          l.onEnd(result);
                        }
                      }
                    }
                  }
                });
          }
        }

        @Override
        public void onPlayable() {
          // Set before the listener check and on the reporting thread, so availability checks see
          // it even when there are no listeners.
          playable = true;
          LogFormatter.printDebug(mSid + " onPlayable " + listeners.size());
          if (listeners.size() > 0) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (listeners.size() > 0) {
                      PkxVideoListener[] pl = new PkxVideoListener[listeners.size()];
                      listeners.toArray(pl);
                      for (PkxVideoListener l : pl) {
                        if (l != null) {
                          l.onPlayable();
                        }
                      }
                    }
                  }
                });
          }
        }

        @Override
        public void onStart() {
          LogFormatter.printDebug(mSid + " onStart " + listeners.size());
          if (listeners.size() > 0) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (listeners.size() > 0) {
                      PkxVideoListener[] pl = new PkxVideoListener[listeners.size()];
                      listeners.toArray(pl);
                      for (PkxVideoListener l : pl) {
                        if (l != null) {
                          l.onStart();
                        }
                      }
                    }
                  }
                });
          }
        }

        @Override
        public void onCarpError(final CarpError carpError) {
          LogFormatter.printDebug(mSid + " onError " + listeners.size());
          if (listeners.size() > 0) {
            mHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (listeners.size() > 0) {
                      PkxVideoListener[] pl = new PkxVideoListener[listeners.size()];
                      listeners.toArray(pl);
                      for (PkxVideoListener l : pl) {
                        if (l != null) {
                          l.onError(carpError);
                        }
                      }
                    }
                  }
                });
          }
        }
      };
  /**
   * Position in rainbowPriority, taken modulo its size. playCarp(Context) advances it only after
   * choosing a playable rainbow channel, and setRainbowPriority never resets it.
   */
  private int currentRainbowIndex = 0;
  private List<String> rainbowPriority;

  PkxVideoImpl(Context context, int sid) {
    mSid = sid;
    mContext = context;
    mHandler = new Handler(Looper.getMainLooper());
    // mHandler is assigned first, so any callback the controller makes through internalListener
    // while it is being built finds the handler set.
    controller = new FullScreenCarpController(context, sid, internalListener);
  }

  private boolean hasRainbowPriority() {
    return rainbowPriority == null ? false : !rainbowPriority.isEmpty();
  }

  /**
   * The checks run in order: the empty channel short-circuits, then the playable/foreground gate
   * applies, then the controller is peeked without taking the ad. A loaded ad gives true. An ad
   * that is not yet loaded is released through PendingAdsHolder.releaseAd and gives false.
   */
  private boolean isAdPlayableInternal(String r) {
    if (EMPTY_R_CHANNEL.equals(r)) {
      return true;
    }
    // With no onPlayable since the last play and the app not in the foreground, the answer is
    // false without asking the controller.
    if (!playable && !ActivityMonitor.getInstance().isForeground) {
      return false;
    }
    RewardAdSource ad;
    // A null code peeks any channel; otherwise the code is mapped first, for example "bu" to
    // "buv".
    if (r != null) {
      ad = controller.peek(mapRainbowChannel(r));
    } else {
      ad = controller.peek();
    }
    if (ad != null) {
      if (ad.isLoaded()) {
        return true;
      } else {
        PendingAdsHolder.getInstance().releaseAd(mSid, ad.getId());
      }
    }
    return false;
  }

  /**
   * Null stays null and the empty channel stays itself. A known code gives its name and an unknown
   * one is returned unchanged, so "xx" gives "xx".
   */
  private String mapRainbowChannel(String r) {
    if (r == null) {
      return null;
    }
    if (EMPTY_R_CHANNEL.equals(r)) {
      return EMPTY_R_CHANNEL;
    }
    String name = R_NAME_MAP.get(r);
    if (TextUtils.isEmpty(name)) {
      return r;
    }
    return name;
  }

  @Override
  public void addListener(PkxVideoListener listener) {
    // Null is ignored and a listener already present by equals is not added again, so
    // removeListener only ever has one copy to remove.
    if (listener != null) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }

  @Override
  public void clearListener() {
    LogFormatter.printDebug(mSid + " clearListener");
    listeners.clear();
  }

  @Override
  public boolean isCarpPlayable() {
    return isCarpPlayable(null);
  }

  @Override
  public boolean isCarpPlayable(String r) {
    return isAdPlayableInternal(r);
  }

  @Override
  public boolean isRainbowPriority(String rainbowPriority) {
    // Matches codes, not names: "bu" gives true and "buv" gives false.
    return R_NAME_MAP.keySet().contains(rainbowPriority);
  }

  @Override
  public void load() {
    controller.load();
  }

  @Override
  public void playCarp(Context c) {
    // The entry is picked by index modulo size: with ["bu","dv"] and index 3, 3 % 2 = 1 picks
    // "dv". If that entry is not playable, the call falls through to any channel without advancing
    // the index, so the same entry is tried next time.
    if (hasRainbowPriority()) {
      String r = rainbowPriority.get(currentRainbowIndex % rainbowPriority.size());
      // A null entry plays any channel and leaves the index where it is.
      if (r == null) {
        playCarp(c, null);
        return;
      }
      if (EMPTY_R_CHANNEL.equals(r)) {
        EventReporter.reportChannelRate(mSid, EMPTY_R_CHANNEL);
        return;
      }
      if (isCarpPlayable(r)) {
        currentRainbowIndex++;
        playCarp(c, r);
        EventReporter.reportChannelRate(mSid, r);
        return;
      }
    }
    playCarp(c, null);
  }

  @Override
  public void playCarp(Context c, String r) {
    // Every play first needs some ad available, which also applies the playable/foreground gate. A
    // given code is used only if it is itself playable; otherwise it is ignored and any channel is
    // polled.
    if (isCarpPlayable(null)) {
      RewardAdSource ad;
      if (r != null && isCarpPlayable(r)) {
        // the empty channel shows nothing
        if (r.equals(EMPTY_R_CHANNEL)) {
          // Returning here also skips the reset of playable below.
          return;
        }
        ad = controller.poll(mapRainbowChannel(r));
      } else {
        ad = controller.poll();
      }
      if (ad != null) {
        // Exceptions from the host callback are caught and printed so they cannot stop the show.
        if (VideoSdkCore.callback != null) {
          try {
            VideoSdkCore.callback.onStartShow();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        ad.show(c, mSid);
      }
      // Cleared even when poll gave null, so later checks need the foreground until onPlayable
      // fires again.
      playable = false;
    }
  }

  @Override
  public void removeListener(PkxVideoListener listener) {
    if (listener != null) {
      listeners.remove(listener);
    }
  }

  @Override
  public void setListener(PkxVideoListener listener) {
    listeners.clear();
    if (listener != null) {
      listeners.add(listener);
    }
  }

  @Override
  public void setRainbowPriority(List<String> rainbowPriority) {
    // Null or empty input is ignored and keeps the previous list. Otherwise the list is rebuilt in
    // order from known codes only, with duplicates kept, so ["bu","xx","N"] gives ["bu"]. If
    // nothing survives, the list is empty and playCarp(Context) plays any channel.
    if (rainbowPriority == null) {
      return;
    }
    if (rainbowPriority.isEmpty()) {
      return;
    }
    if (this.rainbowPriority == null) {
      this.rainbowPriority = new ArrayList<>();
    }
    this.rainbowPriority.clear();
    for (String r : rainbowPriority) {
      if (TextUtils.isEmpty(R_NAME_MAP.get(r))) {
        continue;
      }
      this.rainbowPriority.add(r);
    }
  }
}
