/*
 * Callbacks for one sid's rewarded video. PkxVideoImpl calls each of them on the main thread, for
 * every registered listener, in the order the listeners were added.
 */
package com.elterio.carp.video;

import com.galvotor.CarpError;

public interface PkxVideoListener {

  /**
   * 当前激励视频播放完毕
   */
  void onCompleted();

  /**
   * 播放完毕，无论是否完整向用户展示。
   */
  @Deprecated
  void onEnd(CarpResult carpResult);

  /**
   * 出现异常读取广告错误
   */
  void onError(CarpError carpError);

  /**
   * 广告可以播放了
   */
  void onPlayable();

  /**
   * 广告开始播放了
   */
  void onStart();

  /**
   * 当前激励视频关闭
   */
  void onClose();

  /**
   * 当前激励视频点击
   */
  void onClick();

}
