/*
 * Base for ad loaders that delivers at most one outcome per loader to its listener, always on the
 * main thread. Subclasses may call notifySuccess or notifyError from any thread, and the
 * synchronized finished flag lets the first call win and drops later ones.
 */
package com.garsalix.sdk.mobileads.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.model.AdResponse;

public abstract class BaseAdLoader implements AdLoader {
    protected Handler handler;
    protected Context context;
    /**
     * Timeout in milliseconds; RemoteAdLoader arms its timer only when this is above zero.
     */
    protected int timeoutMillis = 10000;
    protected LoadListener listener;
    protected boolean succeeded = false;
    /**
     * Set by the first notification and never cleared, so a second request on the same loader
     * reports nothing.
     */
    private boolean finished = false;

    public BaseAdLoader(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    protected synchronized void notifySuccess(final AdResponse response) {
        if (!finished) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the posted task runs, so one set before delivery
                    // still gets the result.
                    if (listener!= null) {
                        listener.onAdLoaded(response);
                    }
                }
            });
            finished = true;
        }
    }

    protected synchronized void notifyError(final AdException exception) {
        if (!finished) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(exception);
                    }
                }
            });
            finished = true;
        }
    }

    protected boolean isFinished() {
        return finished;
    }
}
