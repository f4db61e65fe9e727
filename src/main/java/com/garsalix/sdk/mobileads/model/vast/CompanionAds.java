package com.garsalix.sdk.mobileads.model.vast;

public class CompanionAds {
    public Companion companion;
}
