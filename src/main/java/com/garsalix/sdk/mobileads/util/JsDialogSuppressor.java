/*
 * Replaces a WebView's chrome client with one that answers each alert, confirm, prompt and
 * before-unload request itself, so none of these dialogs is shown to the user.
 */
package com.garsalix.sdk.mobileads.util;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsDialogSuppressor {

    /**
     * 将alert、prompt、confirm等js弹出框阻止掉
     */
    public static void suppressJsDialogs(WebView webview) {
        // Any WebChromeClient set earlier on this WebView is replaced, so its other callbacks stop
        // running.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prompt is confirmed with no value supplied.
                result.confirm();
                return true;
            }


            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                // Confirming here lets the page unload without asking.
                result.confirm();
                return true;
            }
        });
    }
}
