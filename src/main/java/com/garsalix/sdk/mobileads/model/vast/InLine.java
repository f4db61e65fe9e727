package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

public class InLine {
    public List<Impression> impressions;
    public AdSystem adSystem;
    public AdTitle adTitle;
    public Description description;
    public VastAdError adError;
    public Creatives creatives;
}
