package com.garsalix.sdk.mobileads.model.vast;

import java.util.List;

public class VideoClicks {
    public ClickThrough clickThrough;
    public List<ClickTracking> clickTrackingList;
}
