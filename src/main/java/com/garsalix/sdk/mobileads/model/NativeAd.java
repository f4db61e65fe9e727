package com.garsalix.sdk.mobileads.model;

import com.garsalix.sdk.mobileads.util.TrackingManager;

import java.util.List;
import java.util.Map;

public class NativeAd {
    public String title;
    public String description;
    public String cta;
    public String clickUrl;
    public double rating;
    public List<String> clickTrackers;
    public List<String> beaconUrls;
    public NativeAdImage icon;
    public NativeAdImage mainImage;

    /**
     * Calls the impression trackers; the app calls this when it shows the ad.
     */
    public void recordImpression() {
        if (beaconUrls != null) {
            for (String url : beaconUrls) {
                TrackingManager.track(url, (Map) null);
            }
        }
    }

    public static class NativeAdImage {
        public int width;
        public int height;
        public String url;
    }
}
