/*
 * Wraps a video ad in a container with a dark grey background. Setting an ad response stores it
 * and starts loading. The load step builds an inner video view and forwards its impression, click,
 * loaded and error callbacks to this container's notify methods. destroy tears the inner view
 * down.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.util.AdLog;

public class VideoAdView extends AdView {

    private VideoView videoView;
    private AdResponse adResponse;

    public VideoAdView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#ff333333"));
    }

    @Override
    public void setAdResponse(AdResponse adResponse) {
        // onLoadAd hands this field to the new video view, so it is assigned before loading
        // starts.
        this.adResponse = adResponse;
        loadAd();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (videoView != null) {
            try {
                videoView.destroy();
            } catch (Throwable e) {
                if (AdLog.isDebug())
                    e.printStackTrace();
            }
            videoView = null;
        }
    }

    @Override
    protected void onLoadAd() {
        videoView = new VideoView(getContext());
        videoView.setViewLoadListener(new AdViewListener() {
            @Override
            public void onImpression() {
                VideoAdView.this.notifyImpression();
            }

            @Override
            public void onClicked(String url) {
                VideoAdView.this.notifyClick(url);
            }

            @Override
            public void onViewLoaded(View view) {
                // The video view is attached to this container only after it reports loaded;
                // listeners are then given the container, not the inner view.
                videoView.attachTo(VideoAdView.this);
                VideoAdView.this.notifyLoaded(VideoAdView.this);
            }

            @Override
            public void onLoadError(AdError error) {
                VideoAdView.this.notifyLoadFailed(error);
            }
        });
        videoView.setAdResponse(adResponse);
    }
}
