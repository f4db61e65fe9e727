package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

public class TrackingEvents {
    public List<Tracking> trackingList;
}
