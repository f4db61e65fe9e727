package com.garsalix.sdk.mobileads.model.vast;

public class AdParameters {
    public String value;
}
