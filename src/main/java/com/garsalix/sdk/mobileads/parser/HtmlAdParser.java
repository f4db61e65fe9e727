/*
 * Reads an HTML or rich-media creative from the adm JSON. The "html" markup is decoded with
 * StringCodec, and the "beaconurl" and "clickurl" arrays become the impression and click tracker
 * lists.
 */
package com.garsalix.sdk.mobileads.parser;

import android.text.TextUtils;

import com.garsalix.sdk.mobileads.model.HtmlAd;
import com.garsalix.sdk.mobileads.util.AdLog;
import com.garsalix.sdk.mobileads.util.StringCodec;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlAdParser {

    public HtmlAd parseHtmlAd(String jsonStr) throws IOException, JSONException {
        AdLog.debug(HtmlAdParser.class, "start parse\uff1a" + jsonStr);
        JSONObject jsonData = new JSONObject(jsonStr);
        HtmlAd htmlAd = new HtmlAd();

        htmlAd.html = jsonData.optString("html");
        // optString gives an empty string when html is absent, and that empty value is kept
        // without decoding.
        if (!TextUtils.isEmpty(htmlAd.html)) {
            htmlAd.html = new String(StringCodec.decode(htmlAd.html));
            AdLog.debug(HtmlAdParser.class, "Html:start|" + htmlAd.html + "|end");
        }
        // Each list stays null when its key is missing or not an array, but is empty for an empty
        // array, so callers must handle both cases.
        if (jsonData.optJSONArray("beaconurl") != null) {
            htmlAd.impressionTrackers = new ArrayList<String>();
            JSONArray tracking = jsonData.getJSONArray("beaconurl");
            int len = tracking.length();
            for (int i = 0; i < len; i++) {
                htmlAd.impressionTrackers.add(tracking.getString(i));
            }
        }
        if (jsonData.optJSONArray("clickurl") != null) {
            htmlAd.clickTrackers = new ArrayList<String>();
            JSONArray tracking = jsonData.getJSONArray("clickurl");
            int len = tracking.length();
            for (int i = 0; i < len; i++) {
                htmlAd.clickTrackers.add(tracking.getString(i));
            }
        }
        return htmlAd;
    }
}
