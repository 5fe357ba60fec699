/*
 * Per-ad listener that takes the same events as PkxDataCallBack but also passes the affected
 * PkxNative. It is attached through PkxNative.setPkxCarpListener, and only its overlay hooks have
 * empty default bodies.
 */
package com.galvotor;

public abstract class PkxListener {

    /**
     * 广告数据加载成功
     */
    public abstract void onLoaded(PkxNative nativeAd);

    /**
     * 广告数据加载失败
     */
    public abstract void onError(PkxNative nativeAd, CarpError dtAdError);

    /**
     * 用户点击广告时调用，这不意味着将会发生了跳转
     */
    public abstract void onClick(PkxNative nativeAd);

    /**
     * 覆盖层显示时调用
     */
    public void onDisplayed(PkxNative nativeAd) {
    }

    /**
     * 覆盖层关闭时调用
     */
    public void onDismissed(PkxNative nativeAd) {
    }
}
