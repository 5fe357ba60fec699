package com.galvotor.proguard;

import com.galvotor.BannerView;
import com.galvotor.CarpError;
import com.galvotor.PkxListener;
import com.galvotor.PkxNative;
import com.galvotor.entity.strategy.Native;

/**
 * Binds a loaded banner by concrete type and channel. A ValidatableItem on channel 11 goes to
 * bindAdMobBanner, a BannerAd on channel 32 to bindIronSourceBanner, and any other pairing is
 * ignored.
 */
public class BannerListener2 extends PkxListener {
    public final BannerView view;

    public BannerListener2(BannerView view) {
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

        if (nativeAd instanceof ValidatableItem && 11 == nativeAd.getAdChannelType()) {
            BannerView.bindAdMobBanner(this.view, nativeAd);
        } else if (nativeAd instanceof BannerAd && 32 == nativeAd.getAdChannelType()) {
            BannerView.bindIronSourceBanner(this.view, nativeAd);
        }

    }

    @Override
    public void onClick(PkxNative pkxNative) {
        if (BannerView.getBannerListener(this.view) != null) {
            BannerView.getBannerListener(this.view).onClick();
        }
    }

    @Override
    public void onError(PkxNative pkxNative, CarpError adError) {
        if (BannerView.getBannerListener(this.view) != null) {
            // adError must be non-null whenever a banner listener is set.
            BannerView.getBannerListener(this.view).onError(adError.getErrorMessage());
        }
    }
}
