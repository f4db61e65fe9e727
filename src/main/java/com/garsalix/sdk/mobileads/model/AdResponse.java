package com.garsalix.sdk.mobileads.model;

/**
 * A parsed ad response; exactly one of the media fields is set, as mediaType tells.
 */
public class AdResponse {
    public int code;
    public String message;
    public AdFormatter format;
    public int mediaType;
    /** The ad's properties (size, autoplay, skippable), when the response has them. */
    public VideoAd videoAd;
    public VastAd video;
    public HtmlAd htmlImage;
    public HtmlAd richMedia;
    public NativeAd nativeAd;
}
