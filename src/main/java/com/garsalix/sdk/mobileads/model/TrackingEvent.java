package com.garsalix.sdk.mobileads.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * An event for the ad server's stat URL: a request or response ping (sent as query parameters), or
 * an error (sent as a form body, since it may carry the raw response).
 */
public class TrackingEvent {

    public enum EventType {
        SSPTYPE_REQUEST(1),
        SSPTYPE_RESPONSE(2);

        private final int value;

        EventType(int value) {
            this.value = value;
        }
    }

    private String placementId;
    private String requestId;
    private EventType type;
    private int errorCode;
    private String rawResponse;

    public static TrackingEvent create(String placementId, String requestId, EventType type) {
        TrackingEvent event = new TrackingEvent();
        event.placementId = placementId;
        event.requestId = requestId;
        event.type = type;
        return event;
    }

    public static TrackingEvent createError(String placementId, String requestId, int errorCode,
                                            String rawResponse) {
        TrackingEvent event = new TrackingEvent();
        event.placementId = placementId;
        event.requestId = requestId;
        event.errorCode = errorCode;
        event.rawResponse = rawResponse;
        return event;
    }

    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("placementid", placementId);
        params.put("requestid", requestId);
        params.put("ssptype", String.valueOf(type.value));
        return params;
    }

    public String toErrorParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("placementid=").append(encode(placementId));
        sb.append("&requestid=").append(encode(requestId));
        sb.append("&errorcode=").append(errorCode);
        if (rawResponse != null) {
            sb.append("&response=").append(encode(rawResponse));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
