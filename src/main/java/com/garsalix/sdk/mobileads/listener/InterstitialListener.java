/*
 * Callbacks an interstitial loader reports through: loaded, load error, click and close events.
 */
package com.garsalix.sdk.mobileads.listener;

import com.garsalix.sdk.mobileads.exception.AdError;

public interface InterstitialListener {

    interface Callback2 {
        void onInterstitialLoaded();
        void onInterstitialLoadError(AdError error);
        void onInterstitialClicked();
        void onInterstitialClosed();
    }
}
