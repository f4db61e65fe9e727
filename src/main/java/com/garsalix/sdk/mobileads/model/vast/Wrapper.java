package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

public class Wrapper {
    public List<Impression> impressions;
    public AdSystem adSystem;
    public AdTitle adTitle;
    public Description description;
    public VastAdError adError;
    public Creatives creatives;
    public VastAdTagUri vastAdTagUri;
}
