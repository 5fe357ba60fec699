package com.galvotor.proguard;

/**
 * All three callbacks are no-ops; config is the loader that asked for the ad, type the number of
 * ads that load still wanted.
 */
public class AdmobEventHandler implements AdEventListener {
    public final int type;
    public final AdmobNativeLoader config;

    public AdmobEventHandler(AdmobNativeLoader config, int type) {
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
