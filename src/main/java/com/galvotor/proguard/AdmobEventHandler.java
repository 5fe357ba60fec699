package com.galvotor.proguard;

/**
 * All three callbacks are no-ops; it keeps the loader that asked for the ad and, as requestCode,
 * the number of ads that load still wanted.
 */
public class AdmobEventHandler implements AdEventListener {
    public final int requestCode;
    public final AdmobNativeLoader loader;

    public AdmobEventHandler(AdmobNativeLoader loader, int requestCode) {
        this.loader = loader;
        this.requestCode = requestCode;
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
