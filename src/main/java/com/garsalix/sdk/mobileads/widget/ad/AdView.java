package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdResponse;

/**
 * Base of the views that show an ad: setAdResponse renders it, and the subclass reports its
 * events through the notify methods to the listener.
 */
public abstract class AdView extends FrameLayout {

    protected AdResponse adResponse;
    private AdViewListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setViewLoadListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
        loadAd();
    }

    protected void loadAd() {
        onLoadAd();
    }

    protected abstract void onLoadAd();

    public void destroy() {
        removeAllViews();
        listener = null;
    }

    protected void notifyLoaded(View view) {
        if (listener != null) {
            listener.onViewLoaded(view);
        }
    }

    protected void notifyLoadFailed(AdError error) {
        if (listener != null) {
            listener.onLoadError(error);
        }
    }

    protected void notifyClick(String url) {
        if (listener != null) {
            listener.onClicked(url);
        }
    }

    protected void notifyImpression() {
        if (listener != null) {
            listener.onImpression();
        }
    }
}
