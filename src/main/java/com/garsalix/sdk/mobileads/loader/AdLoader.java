/*
 * Contract for loading an ad. A caller registers a LoadListener and calls requestAd, then receives
 * either a parsed AdResponse or an AdException; the raw response text and the success flag can be
 * read afterwards.
 */
package com.garsalix.sdk.mobileads.loader;

import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.model.AdResponse;

public interface AdLoader {
    void setListener(LoadListener listener);

    void requestAd(String adType, String placementId, String requestId);

    String getResponseContent();

    boolean isSucceeded();

    interface LoadListener {
        void onAdLoaded(AdResponse response);
        void onError(AdException error);
    }
}
