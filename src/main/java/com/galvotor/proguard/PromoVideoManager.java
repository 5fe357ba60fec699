/*
 * Process-wide holder for a promo video and its loader, created lazily through getInstance. init
 * records the caller's context and video and reads the stored video pid. The loader is then built
 * once, reporting through a PromoVideoRelay callback tied to this manager. The static getters and
 * setter give other classes access to the listener, video, callback, player view and the lastTime
 * stamp.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.weldedex.promo.sf.video.PromoVideo;
import com.weldedex.promo.sf.video.VideoListener;

public class PromoVideoManager {
    private static final String LOG_TAG = PromoVideoManager.class.getSimpleName();
    public static PromoVideoManager instance;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    public int pid;
    public PromoLoader loader;
    public VideoPlayerView videoView;
    public VideoCallback callback = new PromoVideoRelay(this);
    public VideoListener listener;
    public long lastTime = 0;

    public PromoVideo video;
    public ViewGroup container;
    public View view;

    public PromoVideoManager() {
    }

    /**
     * Double-checked creation: the unsynchronized check avoids taking the class lock once the
     * instance exists, and the inner check stops two racing threads from each creating one.
     */
    public static PromoVideoManager getInstance() {
        if (instance == null) {
            synchronized (PromoVideoManager.class) {
                if (instance == null) {
                    instance = new PromoVideoManager();
                }
            }
        }
        return instance;
    }

    public static VideoListener getListener(PromoVideoManager manager) {
        return manager.listener;
    }

    public static PromoVideo getVideo(PromoVideoManager manager) {
        return manager.video;
    }

    public static VideoCallback getCallback(PromoVideoManager manager) {
        return manager.callback;
    }

    public static VideoPlayer getPlayer(PromoVideoManager manager) {
        return manager.videoView;
    }

    public static long getLastTime(PromoVideoManager manager) {
        return manager.lastTime;
    }

    public static void setLastTime(PromoVideoManager manager, long time) {
        manager.lastTime = time;
    }

    /**
     * Every call stores the latest context and video and rereads the saved pid, which is 0 when
     * none was stored. The loader is built only on the first call, with the pid read at that time
     * and the application context, since it outlives the caller.
     */
    public synchronized void init(Context context, PromoVideo video) {

        this.context = context;
        SharedPreferences sp = context.getSharedPreferences("dl_ad_data", Context.MODE_PRIVATE);
        pid = sp.getInt("pid_dl_vd", 0);
        this.video = video;
        // Later init calls keep the first loader, so a changed pid or context does not reach it.
        if (loader == null) {
            loader = new PromoLoader(context.getApplicationContext(), pid, callback);
        }
    }
}
