package com.elterio.carp.video;

import android.content.Context;

import java.util.List;

/**
 * One handle per sid. Obtain it through PkxVideoManager.getVideo, which always hands back the same
 * instance for a given sid.
 */
public interface PkxVideo {

  /**
   * 获取当前用户激励视频 pid 是否有效。
   */
  boolean isCarpPlayable();

  /**
   * 获取当前用户激励视频 pid 是否有效。
   */
  boolean isCarpPlayable(String r_name);

  /**
   * 设置彩虹展示列表，其中的字符串有效值可以通过 {@link PkxVideo#isRainbowPriority(String)} 查询
   */
  void setRainbowPriority(List<String> rainbowPriority);

  /**
   * 判断该值能否在彩虹中放入列表展示
   */
  boolean isRainbowPriority(String rainbowPriority);

  /**
   * 加载激励视频，在合适的时候可以手动调用。
   */
  void load();

  /**
   * 播放激励视频，播放前请检测是否可用。
   */
  void playCarp(Context c);

  /**
   * 播放激励视频，播放前请检测是否可用。
   */
  void playCarp(Context c, String r_name);

  /**
   * 添加监听器
   */
  void addListener(PkxVideoListener listener);

  /**
   * 删除所有监听器
   */
  void clearListener();

  /**
   * 移除某监听接口
   */
  void removeListener(PkxVideoListener listener);

  /**
   * 清空监听接口，并添加一个接口进去
   */
  void setListener(PkxVideoListener listener);
}
