package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvotor.CarpError;
import com.weldedex.promo.sf.interstitial.InterstitialActivity;
import com.weldedex.promo.sf.interstitial.InterstitialPithListener;
import com.weldedex.promo.sf.interstitial.InterstitialPromoListener;
import com.weldedex.promo.sf.stump.Data;
import com.weldedex.promo.sf.stump.PromoAd;

/**
 * The promo interstitial's shared state (PromoVideoManager's twin): the dl_is pid, its loader, and
 * the listener that relays the loader's and InterstitialActivity's events to the app's listener.
 */
public class InterstitialManager {
    public static InterstitialManager instance;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    public int sid;
    public PromoAdLoader loader;
    /**
     * Created with the instance, so it exists before init builds the loader that reports to it.
     */
    public InterstitialPithListener listener = new PromoInterstitialRelay(this);
    public InterstitialPromoListener promoListener;
    public PromoAd ad;

    /**
     * Lazily creates the one shared manager; every later call returns that same object.
     */
    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    public static InterstitialPromoListener getListener(InterstitialManager manager) {
        return manager.promoListener;
    }

    public static PromoAd getAd(InterstitialManager manager) {
        return manager.ad;
    }

    /**
     * Like PromoVideoManager.init: the latest context and ad, the saved "pid_dl_is" (0 when none),
     * and a loader built on the first call.
     */
    public synchronized void init(Context context, PromoAd ad) {
        this.context = context;
        // The pid is read again on every init, but the loader keeps the sid it got on the first
        // call.
        sid = context.getSharedPreferences("dl_ad_data", Context.MODE_PRIVATE).getInt("pid_dl_is", 0);
        this.ad = ad;
        if (loader == null) {
            // Built only once. Later init calls change the context and ad but not the loader or
            // its sid.
            loader = new PromoAdLoader(context, sid, listener);
        }
    }

    /**
     * Opens the first ready ad, which is used up by it; without one the listener hears NO_FILL.
     */
    public void show(String placement) {
        Data data = loader.nextReady();
        if (data == null) {
            listener.onError(CarpError.NO_FILL);
            return;
        }
        // Marked unavailable before the activity starts, so the next show cannot pick the same ad.
        data.setAvailable(false);
        InterstitialActivity.start(context, data);
    }

    /**
     * Clears every pending task on the static main handler; the loader and ad are left as they
     * are.
     */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
