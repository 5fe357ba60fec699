package com.galvotor;

/**
 * Playback events for vast video shown in a PkxMediaView; every call passes the view concerned,
 * and onVolumeChange also passes the new volume.
 */
public interface PkxMediaViewListener {

    /**
     * vast广告视频播放的回调
     *
     * @param mediaView 代表Pkx内容视图
     */
    void onPlay(PkxMediaView mediaView);

    /**
     * vast广告视频暂停的回调
     *
     * @param mediaView 代表Pkx内容视图
     */
    void onPause(PkxMediaView mediaView);

    /**
     * vast广告视频静音的回调
     *
     * @param mediaView 代表Pkx内容视图
     * @param volume    新的媒体音量值
     */
    void onVolumeChange(PkxMediaView mediaView, float volume);

    /**
     * vast广告视频播放完成的回调
     *
     * @param mediaView 代表Pkx内容视图
     */
    void onComplete(PkxMediaView mediaView);

    /**
     * vast广告视频播放全屏的回调
     *
     * @param mediaView 代表Pkx内容视图
     */
    void onEnterFullscreen(PkxMediaView mediaView);

    /**
     * vast广告视频播放退出全屏的回调
     *
     * @param mediaView 代表Pkx内容视图
     */
    void onExitFullscreen(PkxMediaView mediaView);

    /**
     * 在后台运行
     *
     * @param mediaView 代表Pkx内容视图
     */
    void onFullscreenBackground(PkxMediaView mediaView);

    /**
     * 在前台进入后台后
     *
     * @param mediaView 代表Pkx内容视图
     */
    void onFullscreenForeground(PkxMediaView mediaView);
}
