/*
 * Callbacks reporting either a loaded NativeAd model or the error that ended a native ad load.
 */
package com.garsalix.sdk.mobileads.listener;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.NativeAd;

public interface NativeListener {
    interface Callback2 {
        void onNativeAdLoaded(NativeAd nativeAd);
        void onNativeAdError(AdError error);
    }
}
