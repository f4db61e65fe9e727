package com.garsalix.sdk.mobileads.model.vast;

public class Companion {
    public HtmlResource htmlResource;
}
