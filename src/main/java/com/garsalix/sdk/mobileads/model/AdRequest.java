package com.garsalix.sdk.mobileads.model;

import android.content.Context;

import com.garsalix.sdk.mobileads.MobileAds;
import com.garsalix.sdk.mobileads.util.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query parameters of one ad request: the app, the placement, the format and the device.
 */
public class AdRequest {

    private final Map<String, String> params = new LinkedHashMap<>();

    public static AdRequest create(Context context, String adType, String placementId, String requestId) {
        AdRequest request = new AdRequest();
        Map<String, String> p = request.params;
        p.put("appid", MobileAds.getAppId());
        p.put("placementid", placementId);
        p.put("format", adType);
        p.put("requestid", requestId);
        p.put("pkg", DeviceInfo.getPackageName(context));
        p.put("appver", DeviceInfo.getAppVersion(context));
        p.put("gaid", DeviceInfo.getGaid(context));
        p.put("androidid", DeviceInfo.getAndroidId(context));
        p.put("ua", DeviceInfo.getUserAgent(context));
        p.put("devicetype", DeviceInfo.isPhone(context) ? "phone" : "tablet");
        p.put("screentype", String.valueOf(DeviceInfo.getScreenType(context)));
        p.put("mcc", DeviceInfo.getMcc(context));
        p.put("mnc", DeviceInfo.getMnc(context));
        p.put("lat", DeviceInfo.getLatitude(context));
        p.put("lon", DeviceInfo.getLongitude(context));
        p.put("locale", DeviceInfo.getLocale());
        return request;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
