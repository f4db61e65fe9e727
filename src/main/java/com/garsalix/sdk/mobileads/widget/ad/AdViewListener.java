package com.garsalix.sdk.mobileads.widget.ad;

import android.view.View;

import com.garsalix.sdk.mobileads.exception.AdError;

/**
 * Events of an ad view: loaded, failed to load, clicked (with the landing URL) and shown.
 */
public interface AdViewListener {
    void onViewLoaded(View view);

    void onLoadError(AdError error);

    void onClicked(String url);

    void onImpression();
}
