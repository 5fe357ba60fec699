/*
 * Gets a PkxNative's events from its controller and forwards each one to the PkxNative's listener
 * through the PkxNative's handler. On load, the new ad and the reset shown flag are set on the
 * calling thread before the notifier is posted. That way the PkxNative already holds the ad when
 * its listener hears of it.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.PkxNative;
import com.galvotor.entity.strategy.Native;

/**
 * A PkxNative's callback from its controller: it keeps the loaded ad on the PkxNative, listens to
 * the ad's own clicks, and tells the PkxNative's listener of each event on the main thread.
 */
public class NativeCallbackAdapter extends PkxDataCallBack {
    public final PkxNative pkxNative;

    public NativeCallbackAdapter(PkxNative pkxNative) {
        this.pkxNative = pkxNative;
    }

    @Override
    public void onLoaded(Native nativeAd) {
        PkxNative.setNative(pkxNative, nativeAd);
        // A newly loaded ad always starts unshown, even if the previous one was shown.
        PkxNative.setShown(pkxNative, false);
        // Registers this adapter on the ad itself, so clicks on the ad come back through onClick
        // below.
        nativeAd.setPkxCarpListener(this);
        PkxNative.getHandler(pkxNative).post(new LoadedNotifier(this));
    }

    @Override
    public void onError(CarpError error) {
        PkxNative.getHandler(pkxNative).post(new ErrorNotifier(this, error));
    }

    @Override
    public void onClick() {
        PkxNative.getHandler(pkxNative).post(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the runnable runs, not when it is posted, so a
                // listener set or cleared in between is honoured. If it is null, the event is
                // dropped.
                if (PkxNative.getListener(pkxNative) != null) {
                    PkxNative.getListener(pkxNative).onClick(pkxNative);
                }
            }
        });
    }

    @Override
    public void onDisplayed() {
        PkxNative.getHandler(pkxNative).post(new Runnable() {
            @Override
            public void run() {
                if (PkxNative.getListener(pkxNative) != null) {
                    PkxNative.getListener(pkxNative).onDisplayed(pkxNative);
                }
            }
        });
    }

    @Override
    public void onDismissed() {
        PkxNative.getHandler(pkxNative).post(new Runnable() {
            @Override
            public void run() {
                if (PkxNative.getListener(pkxNative) != null) {
                    PkxNative.getListener(pkxNative).onDismissed(pkxNative);
                }
            }
        });
    }
}
