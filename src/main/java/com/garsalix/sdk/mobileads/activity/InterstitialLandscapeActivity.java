package com.garsalix.sdk.mobileads.activity;

import android.content.Context;

import com.garsalix.sdk.mobileads.listener.InterstitialListener;
import com.garsalix.sdk.mobileads.listener.loader.InterstitialAdLoader;
import com.garsalix.sdk.mobileads.widget.ad.AdView;

/**
 * The interstitial screen for ads wider than tall; the manifest fixes it in landscape.
 */
public class InterstitialLandscapeActivity extends InterstitialPortraitActivity {

    public static void start(Context context, AdView adView, InterstitialAdLoader loader,
                             InterstitialListener.Callback2 listener) {
        start(context, InterstitialLandscapeActivity.class, adView, loader, listener);
    }
}
