/*
 * Serves one interstitial placement from a native ad (PkxNative), a video ad (PkxVideo) or a promo
 * interstitial fallback. The constructor builds the native ad and fills it at once for the default
 * placement when allowed. It creates the promo ad when the promo switch permits, and enables video
 * when the hybrid settings match the user type. fill checks the fill gates, loads the promo ad,
 * then uses the current hybrid-order channel to load video or fill the native ad. show checks the
 * show gates and posts InterstitialShowTask to the main thread. showCachedAd either loads the
 * default placement's ad or presents a cached one, falling back to the promo ad on failure.
 */
package com.galvotor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.galvotor.entity.strategy.Native;
import com.galvotor.proguard.AdPrefs;
import com.galvotor.proguard.BehaviorReporter;
import com.galvotor.proguard.CarpConfigStore;
import com.galvotor.proguard.InterstitialShowTask;
import com.galvotor.proguard.InterstitialNativeListener;
import com.galvotor.proguard.NoOpPromoListener;
import com.galvotor.proguard.InterstitialVideoListener;
import com.galvotor.proguard.MainThreadRunner;
import com.galvotor.proguard.NativeAdCache;
import com.galvotor.proguard.PrefsManager;
import com.galvotor.proguard.StatsReporter;
import com.elterio.carp.video.PkxVideo;
import com.elterio.carp.video.PkxVideoManager;
import com.weldedex.promo.sf.interstitial.InterstitialPromoListener;
import com.weldedex.promo.sf.interstitial.PromoInterstitial;

import java.util.HashMap;
import java.util.Map;

public class Interstitial {

    /**
     * Hybrid order of channel names; nextChannel reads it by a stored index and wraps back to 0.
     */
    public String[] adUnits;
    /**
     * Written only in the constructor and read by fill.
     */
    public volatile boolean videoEnabled;
    /**
     * Filled once in the static block; isSupported checks only its keys.
     */
    public static final Map<String, String> channelAliases = new HashMap();
    public PkxVideo videoAd;
    public Context context;
    public int placementId;
    public InterstitialListener listener;
    public Native nativeAd;
    public CtaArea ctaArea;
    public PromoInterstitial promoInterstitial;
    public InterstitialPromoListener promoListener = new NoOpPromoListener(this);
    public PkxListener pkxListener = new InterstitialNativeListener(this);
    public PkxNative pkxNative;
    /**
     * Started only when a video sid is configured, together with videoAd.
     */
    public HandlerThread videoThread;

    public enum Orientation {
        AUTO
        , PORTRAIT
        , LANDSCAPE
    }

    public enum CtaArea {
        DEFAULT
        , SELECTED
        , STRICT
    }

    public enum DisplayMode {
        NORMAL
        , SCREEN
    }

    public Interstitial(Context context, int placementId) {
        this(context, placementId, 1);
    }

    public Interstitial(Context context, int placementId, int placementType) {
        // Only the application context is kept, while PkxNative, PromoInterstitial and the config
        // lookups below get the context that was passed in.
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        pkxNative = new PkxNative(context, placementId, placementType, "native");
        pkxNative.setPkxCarpListener(pkxListener);
        // Only the default placement fills at construction, and only when isFillAllowed passes; a
        // refusal already reports its fill-end code.
        if (placementId == PrefsManager.getInstance(this.context).getDefaultPlacementId() && isFillAllowed()) {
            pkxNative.fill();
        }
        if (isPromoEnabled()) {
            promoInterstitial = new PromoInterstitial(context);
            promoInterstitial.setPlacement("is_no_ad");
        }
        int hybridSwitch = CarpConfigStore.getHybridSwitch(context, this.placementId);
        int hybridType = CarpConfigStore.getHybridType(context, this.placementId);
        boolean instantUser = AdPrefs.isInstantUser(this.context);
        adUnits = CarpConfigStore.getHybridOrder(context, this.placementId);
        // Video needs a non-zero switch and type. Type 1 also needs an instant user, type 2 needs
        // a non-instant user, other types accept anyone, and the first hybrid unit must be
        // non-empty. Type 2 with an instant user disables video. Reading adUnits[0] requires the
        // order to have at least one entry.
        if (hybridSwitch != 0
                && hybridType != 0
                && (hybridType != 1 || instantUser) && (hybridType != 2 || !instantUser)
                && !TextUtils.isEmpty(adUnits[0])) {
            videoEnabled = true;
            int videoSid = CarpConfigStore.getInterstitialSid(context, this.placementId);
            // With a sid of 0 or below, videoEnabled stays true but videoAd stays null, so fill
            // falls back to the native ad even for a video channel.
            if (videoSid > 0) {
                (videoThread = new HandlerThread("iv", Process.THREAD_PRIORITY_BACKGROUND)).start();
                videoAd = PkxVideoManager.getVideo(context, videoSid);
                videoAd.setListener(new InterstitialVideoListener(this));
            }
        } else {
            videoEnabled = false;
        }
    }

    public static void showCachedAd(Interstitial interstitial) {
        // The default placement does not use the cache here; it just loads the native ad when
        // showing is allowed.
        if (interstitial.placementId == PrefsManager.getInstance(interstitial.context).getDefaultPlacementId()) {
            if (interstitial.isShowAllowed()) {
                if (interstitial.pkxNative != null) {
                    interstitial.pkxNative.load();
                }
            }
        } else {
            // With no cached ad the listener gets 1001. A stat code chosen by the stored fill
            // status (0, 1 or 2) is sent, and other statuses send none. The promo ad is then tried
            // with type 2.
            Native cache = interstitial.pkxNative.getCache();
            if (cache == null) {
                if (interstitial.listener != null) {
                    interstitial.listener.onShowFail(1001);
                }
                int fillStatus = PrefsManager.getInstance(interstitial.context).getStatus(interstitial.placementId);
                if (fillStatus == 0) {
                    StatsReporter.reportShowEnd(interstitial.context, interstitial.placementId, "600");
                } else if (fillStatus == 1) {
                    StatsReporter.reportShowEnd(interstitial.context, interstitial.placementId, "672");
                } else if (fillStatus == 2) {
                    StatsReporter.reportShowEnd(interstitial.context, interstitial.placementId, "673");
                }
                interstitial.showPromoAd(2);
            } else {
                // A filled ad tells its show, click and close to this placement's listener.
                cache.setPkxCarpListener(interstitial.pkxNative.callback);
                int adChannelType = cache.getAdChannelType();
                // Ads from the four AM channels go through InterstitialAlmondActivity; every other
                // channel is registered for interaction with no view.
                if (adChannelType != Native.CHANNEL_TYPE_AM && adChannelType != Native.CHANNEL_TYPE_AM1 && adChannelType != Native.CHANNEL_TYPE_AM_CONTENT && adChannelType != Native.CHANNEL_TYPE_AM_INSTALL) {
                    cache.registerViewForInteraction(null);
                } else {
                    // These channels are shown inside the SDK's own interstitial activity
                    NativeAdCache.getInstance().put(interstitial.placementId, cache);
                    Intent intent = new Intent(interstitial.context, InterstitialAlmondActivity.class);
                    intent.putExtra("pid", interstitial.placementId);
                    intent.putExtra("type", DisplayMode.SCREEN);
                    intent.putExtra("CTAArea", interstitial.ctaArea);
                    intent.putExtra("orientation", Orientation.AUTO);
                    // Starting an activity from a non-Activity context, such as the application
                    // context kept here, requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        interstitial.context.startActivity(intent);
                        StatsReporter.reportShowEnd(interstitial.context, interstitial.placementId, "651");
                        if (interstitial.listener != null) {
                            interstitial.listener.onPresent();
                        }
                        // The activity's static listener is set only after onPresent has already
                        // been sent.
                        InterstitialAlmondActivity.interstitialListener = interstitial.listener;
                    } catch (Exception e) {
                        // A failed start reports its own code, gives the listener 2001 and tries
                        // the promo ad with type 3.
                        StatsReporter.reportShowEnd(interstitial.context, interstitial.placementId, "652");
                        if (interstitial.listener != null) {
                            interstitial.listener.onShowFail(2001);
                        }
                        interstitial.showPromoAd(3);
                    }
                }
            }
        }
    }

    public void destroy() {
        pkxNative.destroy();
        if (videoAd != null) {
            videoAd.clearListener();
            // videoThread is always non-null here, because it is created with videoAd whenever
            // videoAd is set.
            videoThread.quit();
        }
        // Clears the shared NativeAdCache instance, not only this placement's entry.
        NativeAdCache.getInstance().clear();
        if (listener != null) {
            listener = null;
        }
    }

    public void fill() {
        // Reported before the gate, so refused fills still count as started.
        StatsReporter.reportFillStart(context, placementId);

        if (!isFillAllowed()) {
            return;
        }

        // The promo ad is reloaded on every fill while enabled, and its listener is attached after
        // load is called.
        if (promoInterstitial != null && isPromoEnabled()) {
            promoInterstitial.load();
            promoInterstitial.setListener(promoListener);
        }

        // A channel ending in "v" loads video only when videoAd exists; otherwise, and for "i" or
        // any other suffix, the native ad is filled. For example, "gi" fills native, and a "v"
        // channel with no video sid also fills native.
        if (videoEnabled) {
            String nextChannel = nextChannel();
            if (nextChannel.endsWith("v")) {
                if (videoAd != null) {
                    // The counter goes up and the key is reported before the video load starts.
                    PrefsManager.getInstance(context).incrementCount("goaa_frequently_times");
                    BehaviorReporter.reportHlvKey(context, nextChannel);
                    StatsReporter.reportFillEnd(context, placementId, "905");
                    videoAd.load();
                    return;
                }
            } else if (nextChannel.endsWith("i")) {
                pkxNative.fill();
                return;
            }
            pkxNative.fill();
        } else {
            pkxNative.fill();
        }
    }

    public static InterstitialListener getInterstitialListener(Interstitial interstitial) {
        return interstitial.listener;
    }

    public static Context getContext(Interstitial interstitial) {
        return interstitial.context;
    }

    public static int getPlacementId(Interstitial interstitial) {
        return interstitial.placementId;
    }

    public PkxNative getPkxNative() {
        return pkxNative;
    }

    public void setCTAArea(CtaArea ctaArea) {
        this.ctaArea = ctaArea;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void show() {
        StatsReporter.reportShowEvent(context, placementId);

        if (!isShowAllowed()) {
            if (null != listener) {
                listener.onShowFail(2001);
            }
            return;
        }
        MainThreadRunner.runOnMainThread(new InterstitialShowTask(this));
    }

    /**
     * Only the default placement is gated, and every other placement always passes. The organic
     * flag picks "org" or "non" settings and the report codes. A switch of 0 refuses, 1 applies
     * the time windows below, and any other value passes.
     */
    public final boolean isFillAllowed() {
        String puid;
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        if (placementId == prefsManager.getDefaultPlacementId()) {
            if (prefsManager.isOrganic()) {
                puid = "org";
            } else {
                puid = "non";
            }
            int proSwitch = CarpConfigStore.getProSwitch(context, placementId, puid);
            if (proSwitch == 0) {
                if (puid.equals("org")) {
                    StatsReporter.reportFillEnd(context, placementId, "911");
                } else {
                    StatsReporter.reportFillEnd(context, placementId, "913");
                }
                return false;
            } else if (proSwitch == 1) {
                int proNewTime = CarpConfigStore.getProNewTime(context, placementId, puid);
                // Refuses while fewer than proNewTime seconds have passed since first open; with
                // 3600 and a first open 10 minutes ago, 600000 ms is below 3600000 ms, so the fill
                // is refused. A negative difference, from a stored time later than now, skips the
                // check.
                if (proNewTime != 0) {
                    long sinceOpen = System.currentTimeMillis() - prefsManager.getFirstOpenTime();
                    // Multiplying by 1000L makes the product a long, so large second counts cannot
                    // overflow an int.
                    if (sinceOpen >= 0 && proNewTime * 1000L > sinceOpen) {
                        if (puid.equals("org")) {
                            StatsReporter.reportFillEnd(context, placementId, "912");
                        } else {
                            StatsReporter.reportFillEnd(context, placementId, "914");
                        }
                        return false;
                    }
                }
                int proOldTime = CarpConfigStore.getProOldTime(context, placementId, puid);
                if (proOldTime != 0) {
                    long sinceOpen = System.currentTimeMillis() - prefsManager.getLastOpenTime();
                    // The window counts from the last open and applies only once a last-open time
                    // above 0 has been stored.
                    if (prefsManager.getLastOpenTime() > 0 && sinceOpen >= 0 && proOldTime * 1000L > sinceOpen) {
                        if (puid.equals("org")) {
                            StatsReporter.reportFillEnd(context, placementId, "915");
                        } else {
                            StatsReporter.reportFillEnd(context, placementId, "916");
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Unlike isFillAllowed, only the switch-off check is limited to the default placement. The
     * time windows apply to every placement and whatever the switch value, and each refusal
     * reports a show-end code.
     */
    public final boolean isShowAllowed() {
        String puid;
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        if (prefsManager.isOrganic()) {
            puid = "org";
        } else {
            puid = "non";
        }

        if (placementId == prefsManager.getDefaultPlacementId() && CarpConfigStore.getProSwitch(context, placementId, puid) == 0) {
            if (puid.equals("org")) {
                StatsReporter.reportShowEnd(context, placementId, "911");
            } else {
                StatsReporter.reportShowEnd(context, placementId, "913");
            }
            return false;
        }

        int proNewTime = CarpConfigStore.getProNewTime(context, placementId, puid);
        if (proNewTime != 0) {
            long sinceOpen = System.currentTimeMillis() - prefsManager.getFirstOpenTime();
            if (sinceOpen >= 0 && proNewTime * 1000L > sinceOpen) {
                if (puid.equals("org")) {
                    StatsReporter.reportShowEnd(context, placementId, "624");
                } else {
                    StatsReporter.reportShowEnd(context, placementId, "626");
                }
                return false;
            }
        }
        int proOldTime = CarpConfigStore.getProOldTime(context, placementId, puid);
        if (proOldTime != 0) {
            long sinceOpen = System.currentTimeMillis() - prefsManager.getLastOpenTime();
            if (prefsManager.getLastOpenTime() > 0 && sinceOpen >= 0 && proOldTime * 1000L > sinceOpen) {
                if (puid.equals("org")) {
                    StatsReporter.reportShowEnd(context, placementId, "627");
                } else {
                    StatsReporter.reportShowEnd(context, placementId, "628");
                }
                return false;
            }
        }
        int proIntervalTime = CarpConfigStore.getProIntervalTime(context, placementId, puid);
        if (proIntervalTime != 0) {
            // Minimum gap since the last recorded show time; with 30 seconds and a show 10 seconds
            // ago, 10000 ms is below 30000 ms and the show is refused. A stored time of 0, the
            // default when missing, means no gap is enforced.
            long intervals = System.currentTimeMillis() - prefsManager.getPrefs().getLong("key_last_show_time", 0L);
            if (prefsManager.getPrefs().getLong("key_last_show_time", 0L) > 0 && intervals >= 0 && proIntervalTime * 1000L > intervals) {
                if (puid.equals("org")) {
                    StatsReporter.reportShowEnd(context, placementId, "623");
                } else {
                    StatsReporter.reportShowEnd(context, placementId, "625");
                }
                return false;
            }
        }
        return true;
    }

    public final boolean isPromoEnabled() {
        boolean org = PrefsManager.getInstance(context).isOrganic();
        SharedPreferences sp = context.getSharedPreferences("dl_ad_data", Context.MODE_PRIVATE);
        int switchNo = sp.getInt("key_dl_is_switch_no", 0);
        // Switch 1 enables promo for organic users only, 2 for non-organic only and 3 for
        // everyone; 0, the default when the key is missing, or any other value disables it.
        if ((switchNo == 1 && org) || (switchNo == 2 && !org) || switchNo == 3) {
            return true;
        }
        return false;
    }

    /**
     * Reads the stored index without advancing it; an index past the end is reset to 0 and saved.
     * With three units and a stored index of 3, adUnits[0] is returned.
     */
    public final String nextChannel() {
        int orderNext = AdPrefs.getHybridOrderIndex(context);
        if (orderNext > adUnits.length - 1) {
            orderNext = 0;
            AdPrefs.setHybridOrderIndex(context, 0);
        }
        return adUnits[orderNext];
    }

    public final void showPromoAd(int type) {
        // The promo ad must exist, be ready and still be enabled by the switch at show time.
        if (promoInterstitial == null || !promoInterstitial.isReadyToShow()) {
            return;
        }
        if (!isPromoEnabled()) {
            return;
        }
        // The stat code is "70" followed by the type, so type 2 reports "702".
        StatsReporter.reportPromoShow(context, placementId, "70" + type);
        promoInterstitial.show();
    }

    public static boolean isSupported(String channel) {
        return channelAliases.containsKey(channel);
    }

    static {
        channelAliases.put("gi", "admobis");
        channelAliases.put("ali", "alis");
        channelAliases.put("fi", "fbis");
        channelAliases.put("ii", "isis");
        channelAliases.put("di", "adxis");
    }

}
