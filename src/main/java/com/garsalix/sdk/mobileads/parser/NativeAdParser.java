/*
 * Maps the adm JSON of a native creative onto a NativeAd: text fields, the click-through URL and
 * rating, the click and beacon tracker arrays, and an optional icon and main image.
 */
package com.garsalix.sdk.mobileads.parser;

import com.garsalix.sdk.mobileads.model.NativeAd;
import com.garsalix.sdk.mobileads.model.NativeAd.NativeAdImage;
import com.garsalix.sdk.mobileads.util.AdLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdParser {

    /**
     * Builds a NativeAd from the adm object; text fields default to empty, clickUrl to null
     * and rating to -1.0 when absent.
     */
    public NativeAd parseNativeAd(String jsonStr) throws JSONException {
        AdLog.debug(NativeAdParser.class, "start parse\uff1a" + jsonStr);
        JSONObject jsonData = new JSONObject(jsonStr);
        NativeAd nativeAd = new NativeAd();
        nativeAd.title = jsonData.optString("title", "");
        nativeAd.description = jsonData.optString("desc", "");
        nativeAd.cta = jsonData.optString("cta", "");
        nativeAd.clickUrl = jsonData.optString("clickthrough", null);
        nativeAd.rating = jsonData.optDouble("rating", -1.0d);
        // clickTrackers and beaconUrls stay null unless their key holds a JSON array; an empty
        // array gives an empty list.
        if (jsonData.optJSONArray("clickurl") != null) {
            nativeAd.clickTrackers = new ArrayList<String>();
            JSONArray tracking = jsonData.getJSONArray("clickurl");
            int len = tracking.length();
            for (int i = 0; i < len; i++) {
                nativeAd.clickTrackers.add(tracking.getString(i));
            }
        }
        if (jsonData.optJSONArray("beaconurl") != null) {
            nativeAd.beaconUrls = new ArrayList<String>();
            JSONArray beaconurl = jsonData.getJSONArray("beaconurl");
            int count = beaconurl.length();
            for (int i = 0; i < count; i++) {
                nativeAd.beaconUrls.add(beaconurl.getString(i));
            }
        }
        // An icon given as anything but an object leaves icon null. Inside it, a missing w or h
        // becomes -1 and a missing url becomes an empty string.
        if (jsonData.optJSONObject("icon") != null) {
            JSONObject icon = jsonData.getJSONObject("icon");
            NativeAdImage iconImage = new NativeAdImage();
            iconImage.width = icon.optInt("w", -1);
            iconImage.height = icon.optInt("h", -1);
            iconImage.url = icon.optString("url", "");
            nativeAd.icon = iconImage;
        }
        // Read the same way as the icon, so both images share the -1 and empty-string defaults.
        if (jsonData.optJSONObject("main") != null) {
            JSONObject main = jsonData.getJSONObject("main");
            NativeAdImage mainImage = new NativeAdImage();
            mainImage.width = main.optInt("w", -1);
            mainImage.height = main.optInt("h", -1);
            mainImage.url = main.optString("url", "");
            nativeAd.mainImage = mainImage;
        }
        return nativeAd;
    }
}
