/*
 * Loads a video ad into a VideoAdView. After BaseAdLoader's format check, onResponse builds the
 * view and binds the response; unlike the banner and interstitial loaders, loaded is reported only
 * when the view calls onViewLoaded. Load errors, clicks and impressions go through the base
 * tracking methods to Callback2, and the destroyed flag keeps a response that arrives after
 * destroy() from building a view.
 */
package com.garsalix.sdk.mobileads.listener.loader;

import android.view.View;

import com.garsalix.sdk.mobileads.MobileAds;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.listener.VideoListener;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.widget.ad.AdViewListener;
import com.garsalix.sdk.mobileads.widget.ad.VideoAdView;

public class VideoAdLoader extends BaseAdLoader implements VideoListener {

    private Callback2 listener;
    private boolean destroyed = false;
    private VideoAdView videoAdView;

    public VideoAdLoader() {
        super(MobileAds.getContext());
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroyed = false;
        requestAd(AdFormatter.FORMATTER_VIDEO);
    }

    @Override
    protected void onResponse(AdResponse response) {
        super.onResponse(response);
        if (!destroyed)
        {
            // The cast relies on the factory picking VideoAdView, which it does when video is set
            // and neither htmlImage nor richMedia is.
            videoAdView = (VideoAdView) AdViewFactory.create(context, response);
            videoAdView.setViewLoadListener(new AdViewListener() {
                @Override
                public void onViewLoaded(View view) {
                    notifyLoaded(videoAdView);
                }

                @Override
                public void onLoadError(AdError error) {
                    // Tracked before destroy() drops the view, then the listener hears of the
                    // error.
                    trackError(error);
                    destroy();
                    notifyLoadError(error);
                }

                @Override
                public void onClicked(String clickUrl) {
                    // Trackers and landing page come before the app's click callback.
                    handleClick(clickUrl);
                    notifyClicked();
                }

                @Override
                public void onImpression() {
                    trackImpression();
                }
            });
            videoAdView.setAdResponse(response);

        }
    }

    @Override
    protected void onError(AdError error) {
        // Codes above 10 are tracked by the base; every error is then passed to onVideoAdError if
        // a listener is set.
        super.onError(error);
        notifyLoadError(error);
    }

    /**
     * Marks destroyed first, so even a destroy before any response stops a later one from building
     * a view; the next loadAd() clears it.
     */
    public void destroy() {
        destroyed = true;

        if (videoAdView != null) {
            videoAdView.destroy();
            videoAdView = null;
        }
    }

    private void notifyLoaded(VideoAdView videoAdView) {
        if (listener != null) {
            listener.onVideoAdLoaded(videoAdView);
        }
    }

    private void notifyLoadError(AdError error) {
        if (listener != null) {
           listener.onVideoAdError(error);
        }
    }

    private void notifyClicked() {
        if (listener != null) {
            listener.onVideoClicked();
        }
    }
}
