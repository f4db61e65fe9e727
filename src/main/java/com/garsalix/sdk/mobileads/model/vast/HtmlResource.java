package com.garsalix.sdk.mobileads.model.vast;

public class HtmlResource {
    public String value;
}
