package com.garsalix.sdk.mobileads.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A VAST ad flattened: a wrapper has only wrapperUrl; an inline ad has the rest.
 */
public class VastAd {
    public String wrapperUrl;
    public String adParameters;
    public String clickUrl;
    public int duration;
    public List<String> impressionTrackers;
    public List<String> clickTrackers;
    public List<VastCreativeFile> mediaFiles;
    public Map<String, List<String>> trackingUrls;

    /**
     * Merges a wrapper chain, outermost first, into one ad: the trackers of every ad in the chain,
     * the media, duration, parameters and click URL of the last one.
     */
    public static VastAd merge(List<VastAd> ads) {
        VastAd last = ads.get(ads.size() - 1);
        VastAd merged = new VastAd();
        merged.adParameters = last.adParameters;
        merged.clickUrl = last.clickUrl;
        merged.duration = last.duration;
        merged.mediaFiles = last.mediaFiles;
        merged.impressionTrackers = new ArrayList<>();
        merged.clickTrackers = new ArrayList<>();
        merged.trackingUrls = new HashMap<>();
        for (VastAd ad : ads) {
            if (ad.impressionTrackers != null) {
                merged.impressionTrackers.addAll(ad.impressionTrackers);
            }
            if (ad.clickTrackers != null) {
                merged.clickTrackers.addAll(ad.clickTrackers);
            }
            if (ad.trackingUrls != null) {
                for (Map.Entry<String, List<String>> entry : ad.trackingUrls.entrySet()) {
                    List<String> urls = merged.trackingUrls.get(entry.getKey());
                    if (urls == null) {
                        urls = new ArrayList<>();
                        merged.trackingUrls.put(entry.getKey(), urls);
                    }
                    urls.addAll(entry.getValue());
                }
            }
        }
        return merged;
    }

    public static class VastCreativeFile {
        public String type;
        public String url;
        public int width;
        public int height;
    }
}
