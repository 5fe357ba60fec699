/*
 * Callback that PkxMediaView invokes when a touch on it lifts or, optionally, cancels.
 */
package com.galvotor;

public interface PkxMediaCallBack {
    /**
     * 广告被点击回调的方法
     */
    void onClick();
}
