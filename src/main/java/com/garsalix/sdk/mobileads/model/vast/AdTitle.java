package com.garsalix.sdk.mobileads.model.vast;

public class AdTitle {
    public String value;
}
