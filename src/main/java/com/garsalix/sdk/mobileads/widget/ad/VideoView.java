package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.model.VastAd;
import com.garsalix.sdk.mobileads.util.TrackingManager;
import com.garsalix.sdk.mobileads.video.VideoPlayer;
import com.garsalix.sdk.mobileads.video.vpaid.VpaidVideoView;

import java.util.List;
import java.util.Map;

/**
 * Plays a VAST ad's first media file in the VPAID player and calls the ad's tracking URLs for
 * each playback event.
 */
public class VideoView implements VideoPlayer.Listener {

    private final Context context;
    private AdViewListener listener;
    private VideoPlayer player;
    private VastAd vastAd;

    public VideoView(Context context) {
        this.context = context;
    }

    public void setViewLoadListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void setAdResponse(AdResponse response) {
        vastAd = response.video;
        if (vastAd == null || vastAd.mediaFiles == null || vastAd.mediaFiles.isEmpty()) {
            listener.onLoadError(AdError.ERROR_PARSE_VIDEOAD_ERROR);
            return;
        }
        boolean autoPlay = response.videoAd != null && response.videoAd.autoplay == 1;
        player = new VpaidVideoView(context);
        player.setListener(this);
        player.load(vastAd.mediaFiles.get(0).url, autoPlay, vastAd.adParameters);
        listener.onViewLoaded(player.getView());
    }

    public void attachTo(ViewGroup parent) {
        parent.addView(player.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void destroy() {
        if (player != null) {
            player.destroy();
            player = null;
        }
    }

    private void track(String event) {
        List<String> urls = vastAd.trackingUrls != null ? vastAd.trackingUrls.get(event) : null;
        if (urls != null) {
            for (String url : urls) {
                TrackingManager.track(url, (Map) null);
            }
        }
    }

    @Override
    public void onVideoInited(int duration) {
    }

    @Override
    public void onVideoStarted() {
        listener.onImpression();
        track("start");
    }

    @Override
    public void onVideoFirstQuartile() {
        track("firstQuartile");
    }

    @Override
    public void onVideoMiddlepoint() {
        track("midpoint");
    }

    @Override
    public void onVideoThirdQuartile() {
        track("thirdQuartile");
    }

    @Override
    public void onVideoComplete() {
        track("complete");
    }

    @Override
    public void onVideoPaused() {
        track("pause");
    }

    @Override
    public void onVideoSkipped() {
        track("skip");
    }

    @Override
    public void onVideoClicked(String url) {
        listener.onClicked(url);
    }

    @Override
    public void onVideoError(String message) {
        listener.onLoadError(AdError.ERROR_RENDER_CREATE_ERROR);
    }

    @Override
    public void onVolumeChange(boolean enabled) {
        track(enabled ? "unmute" : "mute");
    }

    @Override
    public void onDurationChange(int current, int total) {
    }
}
