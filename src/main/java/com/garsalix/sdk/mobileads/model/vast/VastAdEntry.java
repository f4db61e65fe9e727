package com.garsalix.sdk.mobileads.model.vast;

public class VastAdEntry {
    public InLine inLine;
    public Wrapper wrapper;
}
