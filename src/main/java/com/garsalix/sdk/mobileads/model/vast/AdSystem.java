package com.garsalix.sdk.mobileads.model.vast;

public class AdSystem {
    public String value;
}
