/*
 * Defines the calls the install-attribution client reports through, so any implementation can
 * receive its reports. reportActive takes one of the six Type levels, declared in order from
 * LEVEL_1.
 */
package com.galvotor.proguard;

import android.content.Context;

/**
 * The sender the install-attribution client (IPLLib) reports through.
 */
public interface IplSender {

    void reportActive(Type level);

    void reportEmpty(String data);

    void reportAlive();

    void reportReferrer(ReferrerInfo info);

    void reportSign(String signKey);

    void reportInstaller(Context context);

    enum Type {
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5,
        LEVEL_6
    }
}
