package com.garsalix.sdk.mobileads.model.vast;

public class VastAdTagUri {
    public String value;
}
