/*
 * Ad kinds; getName lowercases the constant, so VIDEO gives "video".
 */
package com.galvotor;

public enum Type {
    // 播放插屏广告
    INTERSITIAL,

    // 播放视频广告
    VIDEO;

    private Type() {
    }

    public String getName() {
        return name().toLowerCase();
    }
}
