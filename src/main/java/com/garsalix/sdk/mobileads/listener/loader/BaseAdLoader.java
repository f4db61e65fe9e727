/*
 * Shared request, tracking and click handling for the ad loaders. A subclass calls requestAd()
 * with its format; a fresh AdLoader fetches the ad and its callbacks lead to onResponse or
 * onError, which subclasses extend with view building and listener calls. The request id,
 * placement id and stored response are shared state that the tracking calls read, so
 * setPlacementId() must come before requestAd() for the id to be sent, and trackImpression() and
 * handleClick() need onResponse() to have stored a response first.
 */
package com.garsalix.sdk.mobileads.listener.loader;

import android.content.Context;
import android.text.TextUtils;

import com.garsalix.sdk.mobileads.MobileAds;
import com.garsalix.sdk.mobileads.activity.LandingPageActivity;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.loader.AdLoader;
import com.garsalix.sdk.mobileads.loader.RemoteAdLoader;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.model.TrackingEvent;
import com.garsalix.sdk.mobileads.util.AdLog;
import com.garsalix.sdk.mobileads.util.HttpRequestUtils;
import com.garsalix.sdk.mobileads.util.TrackingManager;

import java.util.Map;
import java.util.UUID;

public abstract class BaseAdLoader {

    protected Context context;
    protected AdFormatter formatter;

    protected String placementId;
    protected String requestId;

    protected AdResponse adResponse;
    /**
     * Replaced on each requestAd(); the error methods ask it whether the request succeeded to
     * decide whether to attach the raw response body.
     */
    AdLoader requester;

    protected BaseAdLoader(Context context) {
        this.context = context;
    }

    /**
     * Subclasses may override this to supply another AdLoader; the default is a RemoteAdLoader on
     * the loader's context.
     */
    protected AdLoader createRequester() {
        return new RemoteAdLoader(context);
    }

    protected void requestAd(AdFormatter formatter) {
    long startTime = System.currentTimeMillis();
        this.formatter = formatter;
        requester = createRequester();
        // The listener is attached before the request starts. Only AdException from onResponse is
        // turned into onError; such exceptions come from the format check or AdViewFactory.
        requester.setListener(new AdLoader.LoadListener() {
            @Override
            public void onAdLoaded(AdResponse response) {
                try{
                    long startTime = System.currentTimeMillis();
                    onResponse(response);
                    AdLog.debug("BaseAdLoader","onRequestAdResponse cost time:"+(System.currentTimeMillis()-startTime));
                } catch (AdException e) {
                    BaseAdLoader.this.onError(e.getError());
                }
            }

            @Override
            public void onError(AdException e) {
                BaseAdLoader.this.onError(e.getError());
            }
        });

        // Each request gets a new UUID, which tags its request, response and error tracking
        // events.
        requestId = UUID.randomUUID().toString();

        // The format is sent as the string form of its numeric value.
        requester.requestAd(String.valueOf(formatter.getValue()), placementId, requestId);

        TrackingManager.track(HttpRequestUtils.getStatUrl(),
                TrackingEvent.create(placementId, requestId,
                        TrackingEvent.EventType.SSPTYPE_REQUEST).toParams());

        AdLog.debug("BaseAdLoader","request ad cost:"+(System.currentTimeMillis()-startTime));

    }

    protected void onResponse(AdResponse response) {
        // The response is stored before the format check, so adResponse holds it even when the
        // check throws.
        this.adResponse = response;
        // A mismatch throws AdException, which requestAd's listener catches and sends to onError;
        // the response event below is then not tracked.
        if (adResponse.format != formatter) {
            throw new AdException(AdError.ERROR_PARSE_FORMAT_UNCONFORMITY);
        }
        long startTime = System.currentTimeMillis();
        TrackingManager.track(HttpRequestUtils.getStatUrl(),
                TrackingEvent.create(placementId, requestId,
                        TrackingEvent.EventType.SSPTYPE_RESPONSE).toParams());
        AdLog.debug("BaseAdLoader","SSPTracker cost :"+(System.currentTimeMillis()-startTime));
    }

    protected void onError(AdError error) {
        if (error != null) {
            int errorCode = error.getErrorCode();
            // Only codes above 10 are tracked here: code 11 sends an error event, code 10 does
            // not, yet both still reach the subclass listener.
            if (errorCode > 10) {
                // The raw response body goes with the event only when the requester reports
                // success; otherwise null is sent.
                String rawResponse =  requester.isSucceeded() ? requester.getResponseContent() : null;
                TrackingManager.track(HttpRequestUtils.getStatUrl(),
                        TrackingEvent.createError(placementId, requestId, errorCode, rawResponse).toErrorParams());
            }
        }
    }


    /**
     * 跟踪错误信息.
     *
     * @param error
     */
    protected void trackError(AdError error) {
        // Unlike onError, every non-null error is tracked, whatever its code.
        if (error != null) {
            int errorCode = error.getErrorCode();
            String rawResponse =  requester.isSucceeded() ? requester.getResponseContent() : null;
            TrackingManager.track(HttpRequestUtils.getStatUrl(),
                    TrackingEvent.createError(placementId, requestId, errorCode, rawResponse).toErrorParams());
        }
    }


    /**
     * 跟踪点击事件.
     */
    private void trackClick() {
        // Only the first set creative's trackers fire, checked in the order video, HTML image,
        // rich media, native; each URL is tracked with no parameters.
        if (adResponse.video != null) {
            if (adResponse.video.clickTrackers != null) {
                for (String url : adResponse.video.clickTrackers) {
                    TrackingManager.track(url, (Map) null);
                }
            }
        } else if (adResponse.htmlImage != null) {
            if (adResponse.htmlImage.clickTrackers != null) {
                for (String url : adResponse.htmlImage.clickTrackers) {
                    TrackingManager.track(url, (Map) null);
                }
            }
        } else if (adResponse.richMedia != null) {
            if (adResponse.richMedia.clickTrackers != null) {
                for (String url : adResponse.richMedia.clickTrackers) {
                    TrackingManager.track(url, (Map) null);
                }
            }
        } else if (adResponse.nativeAd != null) {
            if (adResponse.nativeAd.clickTrackers != null) {
                for (String url : adResponse.nativeAd.clickTrackers) {
                    TrackingManager.track(url, (Map) null);
                }
            }
        }

    }

    /**
     * 处理点击类事件.
     *
     * @param clickUrl:点击后的跳转地址.
     */
    protected void handleClick(String clickUrl) {
        // Click trackers fire before the landing page opens.
        trackClick();
        openLandingPage(clickUrl);
    }


    /**
     * 跟踪展示事件.
     */
    protected void trackImpression() {
        // Impression order differs from clicks: HTML image is checked before video. Native ads
        // record the impression through their own model instead of tracker URLs.
        if (adResponse.htmlImage != null) {
            if (adResponse.htmlImage.impressionTrackers != null) {
                for (String url : adResponse.htmlImage.impressionTrackers) {
                    TrackingManager.track(url, (Map) null);
                }
            }
        } else if (adResponse.richMedia != null) {
            if (adResponse.richMedia.impressionTrackers != null) {
                for (String url : adResponse.richMedia.impressionTrackers) {
                    TrackingManager.track(url, (Map) null);
                }
            }
        } else if (adResponse.video != null) {
            if (adResponse.video.impressionTrackers != null) {
                for (String url : adResponse.video.impressionTrackers) {
                    TrackingManager.track(url, (Map) null);
                }
            }
        } else if (adResponse.nativeAd != null) {
            adResponse.nativeAd.recordImpression();
        }
    }

    private void openLandingPage(String clickUrl) {
        String url = clickUrl;
        // An empty or null clickUrl falls back to the video's clickUrl, else the native ad's; for
        // HTML image or rich media it stays as given.
        if (TextUtils.isEmpty(clickUrl)) {
            if (adResponse.video != null) {
                url = adResponse.video.clickUrl;
            } else if (adResponse.nativeAd != null) {
                url = adResponse.nativeAd.clickUrl;
            }
        }
        LandingPageActivity.start(context, url);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
