package com.garsalix.sdk.mobileads.model.vast;

public class ClickTracking {
    public String url;
}
