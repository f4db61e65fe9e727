package com.garsalix.sdk.mobileads.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garsalix.sdk.mobileads.listener.InterstitialListener;
import com.garsalix.sdk.mobileads.listener.loader.InterstitialAdLoader;
import com.garsalix.sdk.mobileads.widget.ad.AdView;

/**
 * Shows a loaded interstitial ad full screen in portrait, with a close button. Closing the screen
 * tells the listener and destroys the loader's ad.
 */
public class InterstitialPortraitActivity extends Activity {

    // a view cannot travel in an Intent: start() leaves the ad here for the screen it opens
    private static AdView pendingAdView;
    private static InterstitialAdLoader pendingLoader;
    private static InterstitialListener.Callback2 pendingListener;

    private AdView adView;
    private InterstitialAdLoader loader;
    private InterstitialListener.Callback2 listener;

    public static void start(Context context, AdView adView, InterstitialAdLoader loader,
                             InterstitialListener.Callback2 listener) {
        start(context, InterstitialPortraitActivity.class, adView, loader, listener);
    }

    static void start(Context context, Class<? extends Activity> screen, AdView adView,
                      InterstitialAdLoader loader, InterstitialListener.Callback2 listener) {
        pendingAdView = adView;
        pendingLoader = loader;
        pendingListener = listener;
        Intent intent = new Intent(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView = pendingAdView;
        loader = pendingLoader;
        listener = pendingListener;
        pendingAdView = null;
        pendingLoader = null;
        pendingListener = null;
        if (adView == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        root.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null && isFinishing()) {
            if (listener != null) {
                listener.onInterstitialClosed();
            }
            if (loader != null) {
                loader.destroy();
            }
        }
    }
}
