/*
 * Hands the bound service's IBinder to another thread through binderQueue. A reader can block on
 * the queue until onServiceConnected delivers the binder.
 */
package com.galvotor.proguard;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 广告服务连接
 */
public class AdvertisingServiceConnection implements ServiceConnection {
    public boolean connected = false;
    public final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>();

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        try {
            // The queue is unbounded, so put does not wait. If put is interrupted anyway, the
            // binder is not queued.
            this.binderQueue.put(service);
        } catch (InterruptedException localInterruptedException) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
}
