package com.garsalix.sdk.mobileads.model.vast;

public class Tracking {
    public String event;
    public String url;
}
