package com.garsalix.sdk.mobileads.model;

/**
 * An ad's properties; -1 means not given.
 */
public class VideoAd {
    public int width;
    public int height;
    public int autoplay;
    public int skippable;
}
