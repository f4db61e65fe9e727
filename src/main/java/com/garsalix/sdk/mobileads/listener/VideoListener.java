/*
 * Callbacks that report a loaded VideoAdView, a video load error, or a click on the video ad.
 */
package com.garsalix.sdk.mobileads.listener;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.widget.ad.VideoAdView;

public interface VideoListener {
    interface Callback2 {
        void onVideoAdLoaded(VideoAdView videoAdView);
        void onVideoAdError(AdError adError);
        void onVideoClicked();
    }
}
