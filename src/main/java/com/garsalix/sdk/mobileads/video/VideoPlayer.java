package com.garsalix.sdk.mobileads.video;

import android.view.View;

/**
 * A video player view that reports playback progress to its Listener.
 */
public interface VideoPlayer {

    void load(String adUrl, boolean autoPlay, String adParameters);

    void play();

    void pause();

    void setMuted(boolean muted);

    void setProgress(int millis, int duration);

    View getView();

    void setListener(Listener listener);

    void destroy();

    interface Listener {
        void onVideoInited(int duration);

        void onVideoStarted();

        void onVideoFirstQuartile();

        void onVideoMiddlepoint();

        void onVideoThirdQuartile();

        void onVideoComplete();

        void onVideoPaused();

        void onVideoSkipped();

        void onVideoClicked(String url);

        void onVideoError(String message);

        void onVolumeChange(boolean enabled);

        void onDurationChange(int current, int total);
    }
}
