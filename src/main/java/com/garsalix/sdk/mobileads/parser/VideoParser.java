/*
 * Reads the width, height, autoplay and skippable integers from the response's "property" object
 * into a VideoAd, using -1 for each one that is missing or not numeric.
 */
package com.garsalix.sdk.mobileads.parser;

import com.garsalix.sdk.mobileads.model.VideoAd;
import com.garsalix.sdk.mobileads.util.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析视频广告的属性（宽高、自动播放、可跳过）
 */
public class VideoParser {

    public VideoAd parseVideo(String jsonStr) throws JSONException {
        AdLog.debug(VideoParser.class, "start parse\uff1a" + jsonStr);
        JSONObject jsonData = new JSONObject(jsonStr);
        VideoAd video = new VideoAd();
        video.width = jsonData.optInt("width", -1);
        video.height = jsonData.optInt("height", -1);
        video.autoplay = jsonData.optInt("autoplay", -1);
        video.skippable = jsonData.optInt("skippable", -1);
        return video;
    }
}
