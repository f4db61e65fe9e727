/*
 * Loads an ad over HTTP on a shared background pool and reports it through the single-shot
 * notifications of BaseAdLoader. requestAd arms a main-thread timeout and submits a RequestTask.
 * The task builds the request, fetches it with fetchContent, parses it, resolves any VAST wrapper
 * chain with followRedirects and maps failures to an AdError. Whichever of the task or the timeout
 * notifies first decides the outcome.
 */
package com.garsalix.sdk.mobileads.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garsalix.sdk.ads.SdkConfig;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.model.AdRequest;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.model.VastAd;
import com.garsalix.sdk.mobileads.parser.AdResponseParser;
import com.garsalix.sdk.mobileads.parser.VastAdParser;
import com.garsalix.sdk.mobileads.util.AdLog;
import com.garsalix.sdk.mobileads.util.FileUtils;
import com.garsalix.sdk.mobileads.util.HttpRequestUtils;
import com.garsalix.sdk.mobileads.util.TaggedLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RemoteAdLoader extends BaseAdLoader {

    /**
     * Pool shared by all loaders: no core threads, at most 10, and idle threads end after 60
     * seconds. The SynchronousQueue holds nothing, so an eleventh concurrent request is rejected
     * instead of waiting.
     */
    private final static ExecutorService executor;
    static {
        executor = new ThreadPoolExecutor(0, 10, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    private VastAdParser vastParser = new VastAdParser();
    private String responseContent;
    /**
     * Handle of the running task, kept so the timeout can cancel it.
     */
    private Future future;
    private TaggedLogger tracer;
    private String placementId;
    private String requestId;

    public RemoteAdLoader(Context context) {
        super(context);
    }

    /**
     * Runs on the main thread when the timer fires. If the task already notified, isFinished is
     * true and this does nothing. Otherwise it interrupts the task and reports a timeout, and any
     * later task result is dropped.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            if (!isFinished()) {
                if (future != null) {
                    future.cancel(true);
                }
                notifyError(new AdException(AdError.ERROR_NETWORK_TIMEOUT));
            }
        }
    };

    @Override
    public void requestAd(String adType, String placementId, String requestId) {
        // Must be set before submit because RequestTask logs through this outer field.
        tracer = new TaggedLogger(placementId);
        tracer.log("[requestAd");
        if (timeoutMillis > 0) {
            // Removing a pending timer first keeps a repeated call from leaving two timers armed.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, timeoutMillis);
        }
        try {
            future = executor.submit(new RequestTask(adType, placementId, requestId));
        } catch (Exception e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
            notifyError(new AdException(AdError.ERROR_NETWORK_REQUESTPOOL_FULL));
        }

        this.requestId = requestId;
        this.placementId = placementId;
    }

    class RequestTask implements Runnable {

        private String adType;
        private String requestId;
        private String placementId;

        RequestTask(String adType, String placementId, String requestId) {
            this.adType = adType;
            this.requestId = requestId;
            this.placementId = placementId;
        }

        /**
         * Returns the starting ad followed by each fetched wrapper target, in order. At most four
         * fetches happen: jumps goes 0 to 4, and if the fourth fetched ad still has a wrapper URL
         * the check throws. That throw is caught by the same catch, so every failure here, the
         * limit included, surfaces as ERROR_PARSE_VIDEOAD_REQUEST_WRAPPER_ERROR.
         */
        private List<VastAd> followRedirects(VastAd ad) {
            List<VastAd> ads = new ArrayList<>();
            ads.add(ad);
            int jumps = 0;
            while (!TextUtils.isEmpty(ad.wrapperUrl)) {
                try {
                    if (jumps > 3) {
                        throw new AdException(AdError.ERROR_PARSE_VIDEO_REQUEST_JUMP_ERROR);
                    }
                    String vast = HttpRequestUtils.doGet(ad.wrapperUrl, null);
                    ad = vastParser.parseVast(vast);
                    ads.add(ad);
                    jumps++;
                } catch (Exception e) {
                    if (AdLog.isDebug()) {
                        e.printStackTrace();
                    }
                    throw new AdException(AdError.ERROR_PARSE_VIDEOAD_REQUEST_WRAPPER_ERROR);
                }
            }
            return ads;
        }

        @Override
        public void run() {
            AdRequest request = AdRequest.create(context, adType, placementId, requestId);
            tracer.log("buildRequestParams:" + request.getParams().toString());
            try {
                tracer.log("start fetchContent");
                String content = fetchContent(request);
                responseContent = content;
                tracer.log("fetchContent:" + content);

                if (content != null) {
                    AdResponseParser parser = new AdResponseParser();
                    try {
                        tracer.log("start parse content.");
                        AdResponse response;
                        try {
                            response = parser.parseAdResponse(content);
                        } finally {
                            // In finally so the report flag is recorded even when parsing throws.
                            succeeded = parser.isNeedReport();
                        }

                        if (SdkConfig.saveHtml && AdLog.isDebug() && response.htmlImage != null
                                && response.htmlImage.html != null) {
                            // Debug-only dump of the creative HTML to a dot-prefixed file named by
                            // the current time in milliseconds.
                            String filename = "." + System.currentTimeMillis() + ".html";
                            Log.d("Writer","FileName:" + filename);
                            FileUtils.writeToFile(response.htmlImage.html, filename);
                        }
                        // A nonzero code is an ad-level failure mapped through AdError.findByCode;
                        // zero continues as success.
                        if (response.code != 0) {
                            AdError error = AdError.findByCode(response.code);
                            notifyError(new AdException(error));
                        } else {
                            //wrapper
                            if (4 == response.mediaType) {
                                // The wrapper chain is merged into one VastAd; a wrapper failure
                                // throws AdException into the catch below.
                                response.video = VastAd.merge(followRedirects(response.video));
                            }

                            tracer.log("parse content ok." + response.toString());
                            notifySuccess(response);
                        }

                    } catch (AdException e) {
                        tracer.log("parse content error!");
                        if (AdLog.isDebug()) {
                            e.printStackTrace();
                        }
                        notifyError(e);
                    } catch (Exception e) {
                        tracer.log("parse content error!");
                        if (AdLog.isDebug()) {
                            e.printStackTrace();
                        }
                        notifyError(new AdException(AdError.ERROR_PARSE_ERROR));
                    }
                } else {
                    // A null body from fetchContent is treated as a non-OK server reply.
                    notifyError(new AdException(AdError.ERROR_NETWORK_SEVER_RETURN_NOT_OK));
                }

            } catch (IOException e) {
                // Transport failures while fetching map to ERROR_NETWORK_ERROR.
                notifyError(new AdException(AdError.ERROR_NETWORK_ERROR));
                tracer.log("fetchContent error!");
                if (AdLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the request's params by GET to the configured endpoint; being protected, a subclass
     * may override the source.
     */
    protected String fetchContent(AdRequest request) throws IOException {
        Map<String, String> params = request.getParams();
        String ip = AdLog.debugIp;
        // In debug mode a configured debug IP is added as the ip parameter.
        if (AdLog.isDebug() && !TextUtils.isEmpty(ip)) {
            params.put("ip", ip);
        }
        return HttpRequestUtils.doGet(HttpRequestUtils.getRequestUrl(), params);
    }

    @Override
    public String getResponseContent() {
        return responseContent;
    }

    @Override
    public boolean isSucceeded() {
        // Holds the parser's report flag set on the worker thread, not whether the listener got a
        // success.
        return succeeded;
    }
}
