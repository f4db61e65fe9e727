/*
 * Loads an interstitial and shows it in a full-screen activity. loadAd() requests the interstitial
 * format; after BaseAdLoader's format check, onResponse builds a view, binds the response and
 * reports loaded, and show() then starts a landscape or portrait activity with that view, this
 * loader and the listener. The view's callbacks route clicks, impressions and load errors to the
 * base tracking methods and to Callback2, and destroy() with the destroyed flag keeps a late
 * response from building a view.
 */
package com.garsalix.sdk.mobileads.listener.loader;

import android.app.Activity;
import android.view.View;

import com.garsalix.sdk.mobileads.MobileAds;
import com.garsalix.sdk.mobileads.activity.InterstitialLandscapeActivity;
import com.garsalix.sdk.mobileads.activity.InterstitialPortraitActivity;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.listener.InterstitialListener;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.mraid.PlacementType;
import com.garsalix.sdk.mobileads.util.AdLog;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.AdViewListener;
import com.garsalix.sdk.mobileads.widget.ad.RichMediaView;

public class InterstitialAdLoader extends BaseAdLoader implements InterstitialListener {

    private Callback2 listener;
    private Activity activity;
    private boolean destroyed = false;
    private AdView adView;
    public InterstitialAdLoader() {
        super(MobileAds.getContext());
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        destroyed = false;
        requestAd(AdFormatter.FORMATTER_INTERSTITIAL);
    }

    @Override
    protected void onResponse(AdResponse response) {
        super.onResponse(response);
        if (!destroyed) {
            adView = AdViewFactory.create(context, response);
            if (adView != null) {
                if (adView instanceof RichMediaView) {
                    ((RichMediaView)adView).setPlaceType(PlacementType.INTERSTITIAL);
                }
            }
            adView.setViewLoadListener(new AdViewListener() {
                @Override
                public void onViewLoaded(View view) {

                }

                @Override
                public void onLoadError(AdError error) {
                    // The error is tracked before destroy() drops the view, then the listener is
                    // told.
                    trackError(error);
                    destroy();
                    notifyLoadError(error);
                }

                @Override
                public void onClicked(String clickUrl) {
                    // Trackers fire and the landing page opens before the app gets the click.
                    handleClick(clickUrl);
                    notifyClicked();
                }

                @Override
                public void onImpression() {
                    trackImpression();
                }
            });
            adView.setAdResponse(response);
            // destroy() from onLoadError sets adView to null, so a view that already failed
            // reports no load.
            if (adView != null) {
                notifyLoaded();
            }
        }
    }

    @Override
    protected void onError(AdError error) {
        // The base call tracks codes above 10; every error is then passed to
        // onInterstitialLoadError if a listener is set.
        super.onError(error);
        notifyLoadError(error);
    }

    public void show() {
        // Activity choice: a video response always goes portrait; otherwise videoAd decides, e.g.
        // 480 wide by 320 high goes landscape, while 320 by 480 or a square 320 by 320 goes
        // portrait.
        if (adResponse != null) {
            if (adResponse.video != null) {
                InterstitialPortraitActivity.start(MobileAds.getContext(), adView,this,listener);
            } else if (adResponse.videoAd.width > adResponse.videoAd.height) {
                InterstitialLandscapeActivity.start(MobileAds.getContext(), adView,this,listener);
            } else {
                InterstitialPortraitActivity.start(MobileAds.getContext(),adView,this,listener);
            }
        } else {
            // When AdLog reports debug mode a call with no response throws; otherwise it does
            // nothing.
            if (AdLog.isDebug()) {
                throw new RuntimeException("Please call this method when onInterstitialLoaded called.");
            }
        }
    }

    /**
     * As with the banner, destroying before a view exists still stops a pending response.
     */
    public void destroy() {
        destroyed = true;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    private void notifyLoaded() {
        if (listener != null) {
            listener.onInterstitialLoaded();
        }
    }

    private void notifyLoadError(AdError error) {
        if (listener != null) {
            listener.onInterstitialLoadError(error);
        }
    }

    private void notifyClicked() {
        if (listener != null) {
            listener.onInterstitialClicked();
        }
    }
}
