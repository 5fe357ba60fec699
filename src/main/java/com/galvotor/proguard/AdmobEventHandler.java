package com.galvotor.proguard;

/**
 * All three callbacks are no-ops; the constructor only stores config and type.
 */
public class AdmobEventHandler implements AdEventListener {
    public final int type;
    public final NativeAdLoader2 config;

    public AdmobEventHandler(NativeAdLoader2 config, int type) {
        this.config = config;
        this.type = type;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onClose() {
    }
}
