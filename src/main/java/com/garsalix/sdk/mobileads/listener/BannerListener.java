/*
 * Callback contract a banner loader uses to report a loaded view, a load error or a click.
 */
package com.garsalix.sdk.mobileads.listener;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.widget.ad.AdView;

public interface BannerListener {

    interface Callback2 {
        void onBannerLoaded(AdView adView);

        void onBannerLoadError(AdError error);

        void onBannerClicked();
    }


}
