package com.garsalix.sdk.mobileads.mraid;

public enum PlacementType {
    INLINE,
    INTERSTITIAL
}
