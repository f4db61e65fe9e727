package com.garsalix.sdk.mobileads.model.vast;

public class Impression {
    public String url;
}
