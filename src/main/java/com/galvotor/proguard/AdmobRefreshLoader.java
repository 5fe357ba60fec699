/*
 * Builds and starts AdMob native ad requests for one position id and reports load failures with
 * how long they took. The constructor prepares native options once (no image URLs, landscape
 * images, videos start muted). loadAd then builds an AdLoader for both app-install and content
 * formats with an AdMobLoadListener, sends a plain request and records the start time.
 * reportLoadError reads that start time, so the duration it reports means something only after
 * loadAd has run.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

public class AdmobRefreshLoader extends BaseAdHolder {

    public long loadStartTime;
    public AdLoader adLoader = null;
    public AdLoader.Builder adLoaderBuilder;
    public NativeAdOptions.Builder nativeOptionsBuilder = null;

    public AdmobRefreshLoader(Context context, String posId, Native nativeAd) {
        super(context, posId, nativeAd);
        nativeOptionsBuilder = new NativeAdOptions.Builder();
        nativeOptionsBuilder.setReturnUrlsForImageAssets(false);
        nativeOptionsBuilder.setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        nativeOptionsBuilder.setVideoOptions(videoOptions);
    }

    public void loadAd(final NativeContentAd.OnContentAdLoadedListener contentdListener, final NativeAppInstallAd.OnAppInstallAdLoadedListener appinstallListener, PkxDataCallBack dataCallBack) {
        try {
            // If the builder constructor throws, loadAd returns quietly: no listener is
            // registered, no request is sent and loadStartTime keeps its old value.
            adLoaderBuilder = new AdLoader.Builder(context, posId);
        } catch (Exception e) {
            return;
        }
        adLoaderBuilder.forAppInstallAd(appinstallListener);
        adLoaderBuilder.forContentAd(contentdListener);
        adLoader = adLoaderBuilder.withAdListener(new AdMobLoadListener(this, dataCallBack))
                .withNativeAdOptions(nativeOptionsBuilder.build())
                .build();
        if (adLoader != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            adLoader.loadAd(builder.build());
            // The timestamp is stored after the request is dispatched; reportLoadError subtracts
            // it from the current elapsed time.
            loadStartTime = SystemClock.elapsedRealtime();
        }
    }

    public static void reportLoadError(AdmobRefreshLoader loader, int errorCode) {
        final Native nativeAd = loader.nativeAd;
        if (nativeAd == null) {
            return;
        }
        final int channelType = nativeAd.getAdChannelType();
        // The three AdMob channel types share the amlpe key, while AM1 and ADX get their own keys;
        // any other channel type reports nothing. Example: a load started at 10000 ms that fails
        // at 12500 ms gives timeLong 2500.
        if (channelType == Native.CHANNEL_TYPE_AM || channelType == Native.CHANNEL_TYPE_AM_CONTENT || channelType == Native.CHANNEL_TYPE_AM_INSTALL) {
            final long timeLong = SystemClock.elapsedRealtime() - loader.loadStartTime;
            BehaviorReporter.reportKeyedEvent(loader.context, nativeAd.getSid(), errorCode, timeLong, "amlpe");
        } else if (channelType == Native.CHANNEL_TYPE_AM1) {
            final long timeLong = SystemClock.elapsedRealtime() - loader.loadStartTime;
            BehaviorReporter.reportKeyedEvent(loader.context, nativeAd.getSid(), errorCode, timeLong, "am1lpe");
        } else if (channelType == Native.CHANNEL_TYPE_ADX) {
            final long timeLong = SystemClock.elapsedRealtime() - loader.loadStartTime;
            BehaviorReporter.reportKeyedEvent(loader.context, nativeAd.getSid(), errorCode, timeLong, "adxlpe");
        }
    }
}
