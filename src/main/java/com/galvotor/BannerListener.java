package com.galvotor;

/**
 * Told of a BannerView's banner: added to the view, failed with a message, or clicked.
 */
public interface BannerListener {
    void onLoaded();

    void onError(String message);

    void onClick();
}
