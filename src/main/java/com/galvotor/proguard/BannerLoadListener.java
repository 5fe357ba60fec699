package com.galvotor.proguard;

import com.galvotor.BannerView;
import com.galvotor.CarpError;
import com.galvotor.PkxListener;
import com.galvotor.PkxNative;
import com.galvotor.entity.strategy.Native;

/**
 * Binds a loaded banner by concrete type and channel. An AdmobNativeAd on channel 11 goes to
 * showAdMobBanner, a BannerAd on channel 32 to showIronSourceBanner, and any other pairing is
 * ignored.
 */
public class BannerLoadListener extends PkxListener {
    /**
     * The view whose show methods receive loaded banners and whose listener receives clicks and
     * errors.
     */
    public final BannerView view;

    public BannerLoadListener(BannerView view) {
        this.view = view;
    }

    @Override
    public void onLoaded(PkxNative pkxNative) {
        if (pkxNative == null) {
            return;
        }

        // A null wrapper or a null source ad does nothing.
        Native nativeAd = pkxNative.getRealSource();
        if (nativeAd == null) {
            return;
        }

        // Other channel types, such as 27 from AppLovinInterstitialNative, are not shown by this
        // listener.
        if (nativeAd instanceof AdmobNativeAd && 11 == nativeAd.getAdChannelType()) {
            this.view.showAdMobBanner(nativeAd);
        } else if (nativeAd instanceof BannerAd && 32 == nativeAd.getAdChannelType()) {
            this.view.showIronSourceBanner(nativeAd);
        }

    }

    @Override
    public void onClick(PkxNative pkxNative) {
        // The clicked ad is not passed on. Only view.listener is told.
        if (this.view.listener != null) {
            this.view.listener.onClick();
        }
    }

    @Override
    public void onError(PkxNative pkxNative, CarpError adError) {
        if (this.view.listener != null) {
            // adError must be non-null whenever a banner listener is set.
            this.view.listener.onError(adError.getErrorMessage());
        }
    }
}
