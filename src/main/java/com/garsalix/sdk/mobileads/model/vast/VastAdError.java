package com.garsalix.sdk.mobileads.model.vast;

public class VastAdError {
}
