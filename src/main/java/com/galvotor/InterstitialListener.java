package com.galvotor;

/**
 * Told of an Interstitial's show: shown, clicked, closed, or not shown with a code (1001 nothing
 * cached or the load failed, 2001 the show was refused or could not start).
 */
public interface InterstitialListener {
    void onShowFail(int code);

    void onPresent();

    void onClicked();

    void onDismissed();
}
