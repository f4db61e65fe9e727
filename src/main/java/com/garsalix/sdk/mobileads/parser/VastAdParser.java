/*
 * Turns VAST XML into the flat VastAd model. VastXmlParser builds the element tree, and only its
 * first Ad is read here. A Wrapper Ad yields just the normalized wrapper URL. An InLine Ad yields
 * duration, ad parameters, impressions, media files, tracking URLs per event and click URLs, all
 * from the first creative's Linear. Every URL passes through normalizeUrl, which is where
 * whitespace left around XML text gets trimmed.
 */
package com.garsalix.sdk.mobileads.parser;

import android.text.TextUtils;

import com.garsalix.sdk.mobileads.model.VastAd;
import com.garsalix.sdk.mobileads.model.VastAd.VastCreativeFile;
import com.garsalix.sdk.mobileads.model.vast.ClickTracking;
import com.garsalix.sdk.mobileads.model.vast.Impression;
import com.garsalix.sdk.mobileads.model.vast.Linear;
import com.garsalix.sdk.mobileads.model.vast.MediaFile;
import com.garsalix.sdk.mobileads.model.vast.MediaFiles;
import com.garsalix.sdk.mobileads.model.vast.Tracking;
import com.garsalix.sdk.mobileads.model.vast.TrackingEvents;
import com.garsalix.sdk.mobileads.model.vast.Vast;
import com.garsalix.sdk.mobileads.model.vast.VastAdEntry;
import com.garsalix.sdk.mobileads.model.vast.VideoClicks;
import com.garsalix.sdk.mobileads.util.AdLog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * VAST XML解析器
 * 并不是很严格按照VAST协议去实现，可能有遗漏
 */

public class VastAdParser {
    /**
     * SimpleDateFormat is not thread-safe, so each parser keeps its own.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * VastXmlParser keeps its parse state in fields, and timeFormat is shared too, so calls on one
     * VastAdParser must not overlap.
     */
    VastXmlParser vastXmlParser = new VastXmlParser();

    public VastAd parseVast(String xml) throws IOException, XmlPullParserException {
        VastAd vastAd = new VastAd();
        AdLog.debug("VASTAdParser", "XML is" + xml);
        Vast vast = vastXmlParser.parseString(xml);
        AdLog.debug(VastAdParser.class, "vastXml ad Size:" + vast.ads.size());
        // Only the first Ad is used. An empty list throws IndexOutOfBoundsException, which
        // parseAdResponse reports as a video parse error.
        VastAdEntry mainAd = vast.ads.get(0);
        if (mainAd.wrapper != null) {
            vastAd.wrapperUrl = normalizeUrl(mainAd.wrapper.vastAdTagUri.value);
        } else {
            // Only the first Creative's Linear is read, and its Duration must be present for the
            // next line.
            Linear mainAdData = mainAd.inLine.creatives.creativeList.get(0).linear;
            vastAd.duration = parseDurationSeconds(mainAdData.duration.value);
            if (mainAdData.adParameters != null) {
                vastAd.adParameters = mainAdData.adParameters.value;
            }
            vastAd.impressionTrackers = parseImpressions(mainAd.inLine.impressions);
            vastAd.mediaFiles = parseMediaFiles(mainAdData.mediaFiles);
            vastAd.trackingUrls = parseTrackingUrls(mainAdData.trackingEvents);
            // clickUrl stays unset without a ClickThrough, while the click tracker list below is
            // always non-null, possibly empty.
            if (!(mainAdData.videoClicks == null || mainAdData.videoClicks.clickThrough == null)) {
                vastAd.clickUrl = normalizeUrl(mainAdData.videoClicks.clickThrough.url);
            }
            vastAd.clickTrackers = parseClickTrackings(mainAdData.videoClicks);
        }
        AdLog.debug(VastAdParser.class, "Final VastAd is " + vastAd);
        return vastAd;
    }

    /**
     * Both strings are parsed in the same time zone, so subtracting the parse of "00:00:00"
     * cancels the zone offset. For example, "00:01:30" lies 90000 ms after it, giving 90. A
     * fractional value such as "00:00:15.000" gives 15, because SimpleDateFormat.parse stops at
     * the unmatched suffix.
     */
    private int parseDurationSeconds(String duration) {
        Date date = null;
        Date defaultDate = null;
        try {
            date = timeFormat.parse(duration);
            defaultDate = timeFormat.parse("00:00:00");
        } catch (ParseException e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return (int) ((date.getTime() - defaultDate.getTime()) / 1000);
    }

    /**
     * Like the other helpers below, this returns an empty collection, never null, when its source
     * element is absent.
     */
    private List<String> parseImpressions(List<Impression> list) {
        List<String> impressionUrls = new ArrayList();
        if (list != null) {
            for (Impression imp : list) {
                impressionUrls.add(normalizeUrl(imp.url));
            }
        }
        return impressionUrls;
    }

    private List<VastCreativeFile> parseMediaFiles(MediaFiles mediaFiles) {
        List<VastCreativeFile> mediaFileList = new ArrayList();
        if (!(mediaFiles == null || mediaFiles.mediaFileList == null || mediaFiles.mediaFileList.size() == 0)) {
            for (MediaFile mediaFile : mediaFiles.mediaFileList) {
                VastCreativeFile vastMediaFile = new VastCreativeFile();
                vastMediaFile.type = mediaFile.type;
                vastMediaFile.height = mediaFile.height;
                vastMediaFile.width = mediaFile.width;
                vastMediaFile.url = normalizeUrl(mediaFile.url);
                mediaFileList.add(vastMediaFile);
            }
        }
        return mediaFileList;
    }

    private Map<String, List<String>> parseTrackingUrls(TrackingEvents trackingEvents) {
        // Groups URLs by the event attribute, keeping document order within each list. For
        // example, two Tracking elements with event "start" and one with "complete" give
        // {start=[u1, u2], complete=[u3]}. A Tracking without an event attribute is stored under
        // the null key.
        Map<String, List<String>> trackingUrls = new HashMap();
        if (!(trackingEvents == null || trackingEvents.trackingList == null || trackingEvents.trackingList.size() == 0)) {
            for (Tracking tracking : trackingEvents.trackingList) {
                List<String> urls = trackingUrls.get(tracking.event);
                if (urls == null) {
                    urls = new ArrayList();
                }
                urls.add(normalizeUrl(tracking.url));
                AdLog.debug(VastAdParser.class, String.format("name:%s", tracking.event));
                trackingUrls.put(tracking.event, urls);
            }
        }
        return trackingUrls;
    }

    private List<String> parseClickTrackings(VideoClicks videoClicks) {
        List<String> clickUrlList = new ArrayList();
        if (!(videoClicks == null || videoClicks.clickTrackingList == null || videoClicks.clickTrackingList.size() == 0)) {
            for (ClickTracking clickTracking : videoClicks.clickTrackingList) {
                clickUrlList.add(normalizeUrl(clickTracking.url));
            }
        }
        return clickUrlList;
    }

    // Trims the URL and prefixes protocol-relative URLs with "http:"
    private String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            if (url.startsWith("//")) {
                url = String.format("http:%s", url);
            }
        }
        return url;
    }
}
