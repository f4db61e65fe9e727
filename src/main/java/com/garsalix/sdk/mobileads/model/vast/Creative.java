package com.garsalix.sdk.mobileads.model.vast;

public class Creative {
    public Linear linear;
    public CompanionAds companionAds;
}
