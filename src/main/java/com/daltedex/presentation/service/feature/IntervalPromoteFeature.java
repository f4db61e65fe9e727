package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class IntervalPromoteFeature extends PresentFeature {

    public IntervalPromoteFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
    }
}
