/*
 * Runnable that delivers one loaded Native to the callback held by the holder's
 * NativePullController. The callback is read when the task runs, not when it is built. If no
 * callback is set at that moment, the ad is destroyed instead.
 */
package com.galvotor.proguard;

import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

public class NativeDataDispatcher implements Runnable {
  public final Native nativeAd;
  public final AdListenerAdapter holder;

  public NativeDataDispatcher(AdListenerAdapter holder, Native nativeAd) {
    this.holder = holder;
    this.nativeAd = nativeAd;
  }

  @Override
  public void run() {
    PkxDataCallBack callback = NativePullController.getCallback(this.holder.manager);
    if (callback != null) {
      callback.onLoaded(nativeAd);
    } else {//没有回调时销毁广告
      nativeAd.destroy();
    }
  }

}
