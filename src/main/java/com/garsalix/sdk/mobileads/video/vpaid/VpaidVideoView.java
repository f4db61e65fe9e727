package com.garsalix.sdk.mobileads.video.vpaid;

import android.content.Context;
import android.graphics.Color;
import android.net.UrlQuerySanitizer;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsalix.sdk.mobileads.util.AdLog;
import com.garsalix.sdk.mobileads.video.VideoPlayer;
import com.garsalix.sdk.mobileads.widget.html.AdWebView;

public class VpaidVideoView implements VideoPlayer {

    AdWebView webView;
    Listener listener;
    boolean autoPlay;
    Context context;
    /**
     * Time of the last touch seen by the click detector; 0 means no pending touch.
     */
    long lastClickTime;
    /**
     * Guards play so playVideo is sent to the page only once per view.
     */
    private boolean playStarted = false;

    public VpaidVideoView(Context context) {
        this.context = context;
        initWebView();
    }

    protected void initWebView() {
        AdLog.debug(VpaidVideoView.class, "initWebView");
        webView = new AdWebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Alerts are only logged here; otherwise the default chrome client handles them.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AdLog.debug(VpaidVideoView.class, "onJsAlert:" + message);
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setOnClickDetector(new AdWebView.OnClickDetector() {
            @Override
            public void onClick() {
                lastClickTime = System.currentTimeMillis();
            }
        });

        // Needed for the player page and for the javascript: commands sent through loadUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.destroy();
            // After destroy the field is null, so getView returns null.
            webView = null;
        }
    }

    @Override
    public void load(final String adUrl, boolean autoPlay, final String adParameters) {
        String jsUrl = "http://static.adhost.example/ad/vpaid.html";
        this.autoPlay = autoPlay;
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Prefix matching ignores the cache-busting query appended below; other pages get
                // no injection.
                if (url.startsWith(jsUrl)) {
                    AdLog.debug(VpaidVideoView.class, "onPageFinished:"+url);
                    AdLog.debug(VpaidVideoView.class, "ADParameters:" + adParameters);
                    // Both strings are escaped before going into single-quoted JS literals; 5000
                    // is passed as the third argument.
                    String cmd = String.format("javascript:getNativeParams('%s','%s',%d)",
                            escapeJsString(adUrl), escapeJsString(adParameters), 5000);
                    AdLog.debug(VpaidVideoView.class, cmd);
                    webView.loadUrl(cmd);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLog.debug(VpaidVideoView.class, "shouldOverrideUrlLoading:"+url);
                if (url.startsWith("player://")) {
                    parseCommand(url);
                } else if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime < 500) {
                    // a navigation shortly after a touch is reported as an ad click
                    if (listener != null) {
                        listener.onVideoClicked(url);
                    }
                    // Clearing the time means only the first navigation after a touch counts as a
                    // click.
                    lastClickTime = 0;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });

        // Appending the current time in milliseconds makes each load a distinct URL.
        webView.loadUrl(jsUrl + "?" + System.currentTimeMillis());
    }

    /**
     * Makes a value fit in a single-quoted JavaScript literal. Control characters, backslash, both
     * quotes, angle brackets, ampersand, percent and the two Unicode line separators become a
     * backslash, the letter u and four hex digits, so a single quote becomes backslash u0027. A
     * null value becomes the text null through String.valueOf.
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void parseCommand(String url) {
        UrlQuerySanitizer urlsanitizer = new UrlQuerySanitizer();
        // Without this, UrlQuerySanitizer drops parameters that were never registered and getValue
        // would return null.
        urlsanitizer.setAllowUnregisteredParamaters(true);
        urlsanitizer.parseUrl(url);
        AdLog.debug(VpaidVideoView.class, "parserCommand:"+url);
        // With no listener every command is ignored, including the play triggered by
        // onVideoStarted.
        if (listener != null) {
            if (url.startsWith("player://onVideoInited")) {
                String durationStr = urlsanitizer.getValue("duration");
                // A missing or non-numeric duration makes parseInt throw NumberFormatException out
                // of shouldOverrideUrlLoading.
                int duration = Integer.parseInt(durationStr);
                listener.onVideoInited(duration);
            } else if (url.startsWith("player://onVideoStarted")) {
                listener.onVideoStarted();
                play();
            } else if (url.startsWith("player://onVideoFirstQuartile")) {
                listener.onVideoFirstQuartile();
            } else if (url.startsWith("player://onVideoMiddlepoint")) {
                listener.onVideoMiddlepoint();
            } else if (url.startsWith("player://onVideoThirdQuartile")) {
                listener.onVideoThirdQuartile();
            } else if (url.startsWith("player://onVideoComplete")) {
                listener.onVideoComplete();
            } else if (url.startsWith("player://onVideoPaused")) {
                listener.onVideoPaused();
            } else if (url.startsWith("player://onVideoClicked")) {
                // clicks are reported from shouldOverrideUrlLoading
            } else if (url.startsWith("player://onVideoError")) {
                String errorMessage = urlsanitizer.getValue("errorMessage");
                listener.onVideoError(errorMessage);
            } else if (url.startsWith("player://onVideoSkipped")) {
                listener.onVideoSkipped();
            } else if (url.startsWith("player://onVolumeChange")) {
                String enable = urlsanitizer.getValue("volumnEnable");
                // Boolean.parseBoolean gives false for anything but true in any case, a missing
                // value included.
                listener.onVolumeChange(Boolean.parseBoolean(enable));
            } else if (url.startsWith("player://onDurationChange")) {
                String current = urlsanitizer.getValue("current");
                String duration = urlsanitizer.getValue("total");
                listener.onDurationChange(Integer.parseInt(current), Integer.parseInt(duration));
            } else if (url.startsWith("player://log")) {
                String msg = urlsanitizer.getValue("msg");
                AdLog.debug(VpaidVideoView.class, String.format("Log from VPAID:%s", msg));
            }
        }
    }

    @Override
    public void setProgress(int millis, int duration) {

    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void play() {
        if (!playStarted) {
            webView.loadUrl("javascript:playVideo()");
            playStarted = true;
        }
    }

    @Override
    public void pause() {
        // Unlike play, pause has no guard and sends pauseVideo on every call.
        webView.loadUrl("javascript:pauseVideo()");
    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
