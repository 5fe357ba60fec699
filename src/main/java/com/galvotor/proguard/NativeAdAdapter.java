package com.galvotor.proguard;

import android.content.Context;

import com.galvotor.entity.strategy.Native;

/**
 * The "adx" (Ad Manager) native ad: AdmobNative's twin, filled by NativeAdLoader, under the adx
 * channel codes. Its listener is the PendingAdCallback of the load that asked for it.
 */
public class NativeAdAdapter extends AdmobNative {

    public NativeAdAdapter(Context context, int sid) {
        super(context, sid);
    }

    @Override
    public int getAdChannelType() {
        // Before an ad has loaded only the plain adx code is known; afterwards it splits into
        // install or content.
        if (!hasAd()) {
            return Native.CHANNEL_TYPE_ADX;
        }
        return nativeAd.isInstallAd() ? Native.CHANNEL_TYPE_ADX_INSTALL : Native.CHANNEL_TYPE_ADX_CONTENT;
    }

    @Override
    public String getSourceType() {
        return "adx";
    }

    @Override
    public String getAdSource() {
        return "adx";
    }

    /**
     * The load ends like a loaded one does in AppInstallAdCallback, with the error as its result.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The cast assumes the listener is a PendingAdCallback; any other listener throws here.
        PendingAdCallback pending = (PendingAdCallback) listener;
        // Removes the pending message 3 so it cannot fire after this load has already ended.
        pending.owner.mainHandler.removeMessages(3);
        NativeAdLoader.reportResult(pending.owner, pending.slot, errorCode);
        if (pending.owner.listener != null) {
            pending.owner.listener.onSourceFailed("adx", pending.owner.loadPending);
        }
    }

    @Override
    public void onAdOpened() {
        if (callback != null) {
            callback.onClick();
        }
        StatsReporter.reportTctcEvent(context, "adx", sid);
    }
}
