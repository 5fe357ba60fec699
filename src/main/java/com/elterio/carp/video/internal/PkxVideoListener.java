package com.elterio.carp.video.internal;

import com.galvotor.CarpError;
import com.elterio.carp.video.CarpResult;

/**
 * Video ad events, registered per sid by FullScreenCarpController when not null.
 */
public interface PkxVideoListener {

    void onStart();

    void onPlayable();

    void onCompleted();

    void onClose();

    void onEnd(CarpResult result);

    /**
     * Callback that will execute when ad is clicked.
     */
    void onClick();

    void onCarpError(CarpError error);
}
