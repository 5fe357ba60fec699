/*
 * Abstract receiver of ad load results: subclasses must handle load, error and click, while the
 * overlay shown and closed hooks do nothing by default.
 */
package com.galvotor;

import com.galvotor.entity.strategy.Native;

public abstract class PkxDataCallBack {

    /**
     * 广告数据加载成功
     */
    public abstract void onLoaded(Native dtNative);

    /**
     * 广告数据加载失败
     */
    public abstract void onError(CarpError dtAdError);

    /**
     * 用户点击广告时调用，这不意味着将会发生了跳转
     */
    public abstract void onClick();

    /**
     * 覆盖层显示时调用
     */
    public void onDisplayed() {
    }

    /**
     * 覆盖层关闭时调用
     */
    public void onDismissed() {
    }
}
