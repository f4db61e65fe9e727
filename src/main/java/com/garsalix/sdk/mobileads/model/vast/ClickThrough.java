package com.garsalix.sdk.mobileads.model.vast;

public class ClickThrough {
    public String url;
}
