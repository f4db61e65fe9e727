/*
 * Turns one JSON ad response into an AdResponse. The envelope gives code and message, and only
 * when code is 0 does parsing go on to need_report, the format, the optional "property" video
 * settings and the "adm" creative. The adm object is passed as a JSON string to one sub-parser,
 * picked by its mediatype; the VAST case first decodes its "xml" text. The sub-parsers are fields
 * created once per instance. needReport keeps the value from the last response whose code was 0.
 */
package com.garsalix.sdk.mobileads.parser;

import com.garsalix.sdk.mobileads.exception.AdException;
import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdFormatter;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.util.AdLog;
import com.garsalix.sdk.mobileads.util.StringCodec;

import org.json.JSONObject;

public class AdResponseParser {
    VastAdParser vastParser = new VastAdParser();
    NativeAdParser nativeParser = new NativeAdParser();
    VideoParser videoParser = new VideoParser();
    HtmlAdParser htmlParser = new HtmlAdParser();
    /**
     * Starts true and is overwritten only when a response has code 0, so a failed response leaves
     * the previous value in place.
     */
    boolean needReport = true;

    public boolean isNeedReport() {
        return this.needReport;
    }

    /**
     * Parses a JSON ad response into an AdResponse; the typed failures thrown below keep their
     * error, any other failure surfaces as ERROR_PARSE_ERROR.
     */
    public AdResponse parseAdResponse(String json) {
        AdLog.debug(AdResponseParser.class, "start parse");
        AdResponse response;
        try {
            JSONObject adJson = new JSONObject(json);
            response = new AdResponse();
            // A missing code becomes -1, which skips everything below and returns a response
            // holding only code and message.
            response.code = adJson.optInt("code", -1);
            response.message = adJson.optString("message", "");
            if (response.code == 0) {
                this.needReport = adJson.optBoolean("need_report", true);
                response.format = AdFormatter.findByValue(adJson.optInt("format", -1));
                if (adJson.optJSONObject("property") != null) {
                    // Read independently of mediatype, so videoAd can be set even when adm is
                    // absent or holds no video.
                    response.videoAd = this.videoParser.parseVideo(adJson.optJSONObject("property").toString());
                }
                if (adJson.optJSONObject("adm") != null) {
                    JSONObject admJson = adJson.optJSONObject("adm");
                    // A missing mediatype defaults to 0, and 0 or any value outside 1 to 4 matches
                    // no branch, leaving every creative field null.
                    response.mediaType = admJson.optInt("mediatype", 0);
                    // Dispatch on media type: 4 VAST video, 3 native, 1 HTML, 2 rich media
                    if (4 == response.mediaType) {
                        try {
                            String vastXml = admJson.optString("xml");
                            // The decoded bytes become a String in the platform default charset
                            // before XML parsing. Any failure here, including a VAST document with
                            // no Ad, becomes ERROR_PARSE_VIDEOAD_ERROR.
                            response.video = this.vastParser.parseVast(new String(StringCodec.decode(vastXml)));
                        } catch (Exception e) {
                            throw new AdException(AdError.ERROR_PARSE_VIDEOAD_ERROR);
                        }
                    } else if (3 == response.mediaType) {
                        try {
                            // The whole adm object is passed on, so native fields sit directly in
                            // adm next to mediatype.
                            response.nativeAd = this.nativeParser.parseNativeAd(admJson.toString());
                        } catch (Exception e) {
                            throw new AdException(AdError.ERROR_PARSE_RICHMEDIA_ERROR);
                        }
                    } else if (1 == response.mediaType) {
                        try {
                            response.htmlImage = this.htmlParser.parseHtmlAd(admJson.toString());
                        } catch (Exception e) {
                            throw new AdException(AdError.ERROR_PARSE_HTMLAD_ERROR);
                        }
                    } else if (2 == response.mediaType) {
                        try {
                            // Rich media reuses the HTML parser; the result is stored in
                            // richMedia instead of htmlImage.
                            response.richMedia = this.htmlParser.parseHtmlAd(admJson.toString());
                        } catch (Exception e) {
                            throw new AdException(AdError.ERROR_PARSE_RICHMEDIA_ERROR);
                        }
                    }
                }
            }
            return response;
        } catch (AdException e) {
            throw e;
        } catch (Exception e) {
            // Reached, for example, when the input is not a JSON object, such as an empty string
            // or a JSON array.
            throw new AdException(AdError.ERROR_PARSE_ERROR);
        }
    }
}
