/*
 * Loads a banner: loadAd() requests the banner format through BaseAdLoader, whose onResponse
 * checks the format before this class builds a view with AdViewFactory and binds the response to
 * it. The view's listener feeds clicks, impressions and load errors back into the base tracking
 * methods and the banner Callback2, while the destroyed flag and destroy() stop a response that
 * arrives after teardown from building a view. Errors from the request, the format check or view
 * creation all reach onError, which tracks codes above 10 and reports onBannerLoadError.
 */
package com.garsalix.sdk.mobileads.listener.loader;

import android.view.View;

import com.garsalix.sdk.mobileads.MobileAds;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.listener.BannerListener;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.mraid.PlacementType;
import com.garsalix.sdk.mobileads.util.AdLog;
import com.garsalix.sdk.mobileads.widget.ad.AdView;
import com.garsalix.sdk.mobileads.widget.ad.AdViewListener;
import com.garsalix.sdk.mobileads.widget.ad.RichMediaView;

public class BannerAdLoader extends BaseAdLoader implements BannerListener {

    private Callback2 listener;
    private AdView adView;
    /**
     * Set by destroy(); a response that arrives afterwards creates no view. Each loadAd() clears it.
     */
    private boolean destroyed = false;

    public BannerAdLoader() {
        super(MobileAds.getContext());
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroyed = false;
        requestAd(AdFormatter.FORMATTER_BANNER);
    }

    /**
     * The base call tracks errors with codes above 10; every error is then passed on to the
     * listener if one is set.
     */
    @Override
    protected void onError(AdError error) {
        super.onError(error);
        notifyLoadError(error);
    }

    @Override
    protected void onResponse(AdResponse response) {
        // Throws AdException on a format mismatch; BaseAdLoader catches it and calls onError, so
        // no view is built.
        super.onResponse(response);
        if (!destroyed) {
            adView = AdViewFactory.create(context, response);
            if (adView instanceof RichMediaView) {
                ((RichMediaView) adView).setPlaceType(PlacementType.INLINE);
            }
            adView.setViewLoadListener(new AdViewListener() {
                @Override
                public void onViewLoaded(View view) {

                }

                @Override
                public void onLoadError(AdError error) {
                    // A view load error destroys the view, is tracked and reaches the banner listener.
                    destroy();
                    trackError(error);
                    notifyLoadError(error);
                }

                @Override
                public void onClicked(String clickUrl) {
                    // The app hears about the click before trackers fire and the landing page
                    // opens.
                    notifyClicked();
                    handleClick(clickUrl);
                }

                @Override
                public void onImpression() {
                    trackImpression();
                }
            });
            long startTime = System.currentTimeMillis();
            adView.setAdResponse(response);
            AdLog.debug("BaseAdLoader","AdView setAdResponse.cost time is:"+(System.currentTimeMillis()-startTime));

            long notifyOnLoadedTime = System.currentTimeMillis();
            // Loaded is reported right after setAdResponse, without waiting for onViewLoaded, unless
            // the view already failed to load.
            if (adView != null) {
                notifyLoaded(adView);
            }
            AdLog.debug("BaseAdLoader","notifyOnLoaded time is :"+(System.currentTimeMillis()-notifyOnLoadedTime));
        }
    }


    /**
     * Marks destroyed even before a view exists, so a response still pending builds no view.
     */
    public void destroy() {
        destroyed = true;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Every notify helper drops the event when no listener is set.
     */
    private void notifyLoaded(AdView adView) {
        if (listener != null) {
            listener.onBannerLoaded(adView);
        }
    }

    private void notifyLoadError(AdError error) {
        if (listener != null) {
            listener.onBannerLoadError(error);
        }
    }

    private void notifyClicked() {
        if (listener != null) {
            listener.onBannerClicked();
        }
    }
}
