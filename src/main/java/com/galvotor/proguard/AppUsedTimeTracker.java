/*
 * Keeps a running total of app use time, in milliseconds, in shared preferences under
 * art_app_used_time. updateUsedTime adds the SystemClock.elapsedRealtime gap since the stored
 * reference art_last_sys_elap_time. scheduleTick calls it and posts a RetryTask for the tracker on
 * the main-looper handler one hour later. saveUsedTime adds a one-time initial value to the same
 * total, guarded by the art_old_app_used_time key. All of these go through SdkUtils.sharedPrefs.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 统计 app 累计使用时间，并每隔一小时更新一次.
 */
public class AppUsedTimeTracker {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * tracker.
     */
    public static volatile AppUsedTimeTracker instance;
    public final List<Object> listeners = new LinkedList<Object>();
    public Context context;
    public boolean debug;
    public boolean running = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    public AppUsedTimeTracker() {
        new ArrayList<String>();
    }

    public static AppUsedTimeTracker getInstance() {
        if (null == instance) {
            synchronized (AppUsedTimeTracker.class) {
                if (null == instance) {
                    instance = new AppUsedTimeTracker();
                }
            }
        }
        return instance;
    }

    //仅在尚未保存过时记录初始使用时间，并将其累加到 app 使用时间中
    public void saveUsedTime(long originTime) {
        // This method only ever writes 0 or a non-negative originTime, so -11 reliably means the
        // key was never saved.
        long oldTime = SdkUtils.sharedPrefs.getLong("art_old_app_used_time", -11);//-11 标记默认没有存过
        if (-11 == oldTime) {
            // A negative origin still closes the guard, by storing 0, but adds nothing to the
            // total.
            if (originTime < 0) {
                SdkUtils.sharedPrefs.edit().putLong("art_old_app_used_time", 0).apply();
            } else {
                SdkUtils.sharedPrefs.edit().putLong("art_old_app_used_time", originTime).apply();
                // For example, a stored total of 5000 and originTime 2000 give 7000. This happens
                // at most once, because later calls find the key already set.
                oldTime = SdkUtils.sharedPrefs.getLong("art_app_used_time", 0) + originTime;
                SdkUtils.sharedPrefs.edit().putLong("art_app_used_time", oldTime).apply();
            }
        }
    }

    public static void scheduleTick(final AppUsedTimeTracker tracker) {
        if (tracker.debug) {
            new StringBuilder().append("AppRunTimeCallback mListeners size()").append(tracker.listeners.size()).toString();
        }
        long curTime = tracker.updateUsedTime();
        if (tracker.debug) {
            final String debugLog = new StringBuilder().append("current time=").append(curTime).toString();
        }
        // 3600000 ms is one hour.
        tracker.handler.postDelayed(new RetryTask(tracker), 3600000);
    }

    /**
     * 将距上次调用以来的系统运行时间差累加到保存的 app 使用时间中
     *
     * @return 累加计算出的app使用时间
     */
    public final synchronized long updateUsedTime() {
        // The method is synchronized so that two callers cannot read the same reference and count
        // one interval twice.
        long curElapsedTime = SystemClock.elapsedRealtime();
        long lastSysTime = SdkUtils.sharedPrefs.getLong("art_last_sys_elap_time", 0);
        // The new reference is stored first, so the next call measures from this moment.
        SdkUtils.sharedPrefs.edit().putLong("art_last_sys_elap_time", curElapsedTime).apply();
        long elapseTime;
        // On the very first call there is no reference, so nothing is added and the reference is
        // only seeded.
        if (0 == lastSysTime) {
            elapseTime = 0;
        } else if (curElapsedTime < lastSysTime) {
            //重启后系统启动时间会被重置为0
            elapseTime = curElapsedTime;
        } else {
            elapseTime = curElapsedTime - lastSysTime;
        }
        // For example, a last reference of 10000, a current time of 70000 and a total of 5000 give
        // a gap of 60000 and return 65000.
        long sumTime = elapseTime + SdkUtils.sharedPrefs.getLong("art_app_used_time", 0);
        SdkUtils.sharedPrefs.edit().putLong("art_app_used_time", sumTime).apply();
        return sumTime;
    }
}
