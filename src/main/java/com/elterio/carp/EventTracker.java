/*
 * A process-wide singleton, made with an enum, that holds a main-thread Handler and a
 * single-thread executor; AsyncRunner uses both. It keeps listener sets keyed by integer event
 * code. addListener is synchronized and creates a code's set on first use. dispatch calls the
 * listeners on the caller's thread, while dispatchAsync runs the same set on the executor.
 * EventData is a plain carrier of playback state passed as event data.
 */
package com.elterio.carp;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 按事件码把事件分发给注册的监听者。
 * </p>
 */
public enum EventTracker {
    instance;

    // 用于对外回调
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so tasks submitted here, including AsyncRunner steps, run one at a time in
     * submission order.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    private Map<String, Object> values = new ConcurrentHashMap<>();
    /**
     * One HashSet per code, so a listener registered twice for the same code is stored and called
     * once.
     */
    private SparseArray<HashSet<EventListener>> listeners = new SparseArray();

    public final synchronized void addListener(int eventCode, EventListener l) {
        HashSet<EventListener> set = listeners.get(eventCode);
        // The first registration for a code creates its set.
        if (set == null) {
            set = new HashSet<>();
            listeners.put(eventCode, set);
        }
        set.add(l);
    }

    public final void dispatch(int eventCode, String extra, Object someData) {
        HashSet<EventListener> set = listeners.get(eventCode);
        // Codes with no listeners are skipped, and the boolean each listener returns is ignored.
        if (set != null && set.size() > 0) {
            for (EventListener l : set) {
                l.onEvent(eventCode, extra, someData);
            }
        }
    }

    public final void dispatchAsync(final int eventCode, final String extra, final Object someData) {
        final HashSet<EventListener> set = listeners.get(eventCode);
        if (set != null && set.size() > 0) {
            // The set is looked up now but iterated later on the executor thread; the call returns
            // before any listener runs.
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    for (EventListener l : set) {
                        l.onEvent(eventCode, extra, someData);
                    }
                }
            });
        }
    }

    public static interface EventListener {
        boolean onEvent(int eventCode, String extraInfo, Object someData);
    }

    public static final class EventData {
        public boolean muted;
        public boolean portrait;
        public int position;
        public int duration;
        public float progress;
        public Object extra;
        public Object data;

        /**
         * position, duration and progress are set only by this constructor; data stays null in
         * both constructors.
         */
        public EventData(boolean muted, boolean portrait, int position, int duration, float progress, Object extra) {
            this.muted = muted;
            this.portrait = portrait;
            this.position = position;
            this.duration = duration;
            this.progress = progress;
            this.extra = extra;
        }

        public EventData(boolean muted, boolean portrait, Object extra) {
            this.muted = muted;
            this.portrait = portrait;
            this.data = null;
            this.extra = extra;
        }
    }
}
