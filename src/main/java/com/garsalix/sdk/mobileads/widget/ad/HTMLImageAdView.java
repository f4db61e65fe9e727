package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsalix.sdk.mobileads.model.HtmlAd;
import com.garsalix.sdk.mobileads.util.JsDialogSuppressor;
import com.garsalix.sdk.mobileads.widget.html.AdWebView;

/**
 * Shows an HTML ad in a WebView. A page navigation right after the user's tap is the click; the
 * impression is counted when the view first goes on screen.
 */
public class HTMLImageAdView extends AdView {

    private AdWebView webView;
    private boolean touched;
    private boolean impressed;

    public HTMLImageAdView(Context context) {
        super(context);
    }

    protected HtmlAd getHtmlAd() {
        return adResponse.htmlImage;
    }

    protected String buildPage(String html) {
        return html;
    }

    @Override
    protected void onLoadAd() {
        webView = new AdWebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        JsDialogSuppressor.suppressJsDialogs(webView);
        webView.setOnClickDetector(new AdWebView.OnClickDetector() {
            @Override
            public void onClick() {
                touched = true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!touched) {
                    return false;
                }
                touched = false;
                notifyClick(url);
                return true;
            }
        });
        webView.loadDataWithBaseURL(null, buildPage(getHtmlAd().html), "text/html", "utf-8", null);
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        notifyLoaded(webView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && webView != null) {
            impressed = true;
            notifyImpression();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
