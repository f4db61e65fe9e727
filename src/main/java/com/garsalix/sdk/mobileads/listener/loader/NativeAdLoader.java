/*
 * Loads a native ad without building a view: loadAd() requests the native format, and after
 * BaseAdLoader's format check the response's nativeAd model goes straight to the listener. There
 * is no destroyed flag, so any response reaching onResponse is delivered.
 */
package com.garsalix.sdk.mobileads.listener.loader;

import com.garsalix.sdk.mobileads.MobileAds;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.listener.NativeListener;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.model.NativeAd;

public class NativeAdLoader extends BaseAdLoader implements NativeListener {

    private Callback2 listener;

    public NativeAdLoader() {
        super(MobileAds.getContext());
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public void loadAd() {
        requestAd(AdFormatter.FORMATTER_NATIVE);
    }

    private void notifyLoaded(NativeAd nativeAd) {
        if (listener != null) {
            listener.onNativeAdLoaded(nativeAd);
        }
    }

    private void notifyLoadError(AdError error) {
        if (listener != null) {
            listener.onNativeAdError(error);
        }
    }

    @Override
    protected void onResponse(AdResponse response) {
        super.onResponse(response);
        // A format mismatch throws in super.onResponse, so this line is skipped and onError
        // reports instead.
        notifyLoaded(response.nativeAd);
    }

    @Override
    protected void onError(AdError error) {
        super.onError(error);
        notifyLoadError(error);
    }
}
