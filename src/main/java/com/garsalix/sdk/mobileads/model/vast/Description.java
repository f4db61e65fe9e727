package com.garsalix.sdk.mobileads.model.vast;

public class Description {
    public String value;
}
