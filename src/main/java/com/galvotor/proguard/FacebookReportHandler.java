package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class FacebookReportHandler extends Handler {
  public final FilbertNativePool owner;

  public FacebookReportHandler(FilbertNativePool pool, Looper looper) {
    super(looper);
    this.owner = pool;
  }

  @Override public void handleMessage(Message msg) {
    // Handles only message 3, and only while the pool has a delegate.
    if (msg.what == 3 && owner.listener != null) {
      owner.listener.onSourceTimedOut("facebook", owner.loadPending);
    }
  }
}
