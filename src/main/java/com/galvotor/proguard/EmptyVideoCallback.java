/*
 * Empty PkxVideoSDK.Callback that ignores show-start and click events.
 */
package com.galvotor.proguard;

import com.elterio.carp.video.PkxVideoSDK;

public final class EmptyVideoCallback implements PkxVideoSDK.Callback {
    @Override
    public void onStartShow() {
    }

    @Override
    public void onClick(int id, String msg) {
    }
}
