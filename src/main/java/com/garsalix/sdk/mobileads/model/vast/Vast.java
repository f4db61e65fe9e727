package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

public class Vast {
    public List<VastAdEntry> ads;
}
