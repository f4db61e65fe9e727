package com.garsalix.sdk.mobileads.model.vast;

public class Duration {
    public String value;
}
