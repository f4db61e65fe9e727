package com.garsalix.sdk.mobileads.model;

import java.util.List;

public class HtmlAd {
    public String html;
    public List<String> impressionTrackers;
    public List<String> clickTrackers;
}
