package com.garsalix.sdk.mobileads.model.vast;

public class MediaFile {
    public int height;
    public int width;
    public String type;
    public String url;
}
