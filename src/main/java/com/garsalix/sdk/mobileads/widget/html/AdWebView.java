package com.garsalix.sdk.mobileads.widget.html;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that tells its OnClickDetector when the user taps it, so a page navigation that
 * follows can be told apart from one the page starts by itself.
 */
public class AdWebView extends WebView {

    private OnClickDetector onClickDetector;

    public AdWebView(Context context) {
        super(context);
    }

    public void setOnClickDetector(OnClickDetector onClickDetector) {
        this.onClickDetector = onClickDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onClickDetector != null) {
            onClickDetector.onClick();
        }
        return super.onTouchEvent(event);
    }

    public interface OnClickDetector {
        void onClick();
    }
}
