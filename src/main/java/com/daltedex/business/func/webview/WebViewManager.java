package com.daltedex.business.func.webview;

import android.content.Intent;
import android.net.Uri;

import com.daltedex.business.bbase;

/**
 * Opens a web link for the framework, in the device's browser.
 */
public class WebViewManager {

    public void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bbase.app().startActivity(intent);
    }
}
