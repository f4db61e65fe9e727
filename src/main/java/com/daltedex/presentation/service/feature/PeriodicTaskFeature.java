package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class PeriodicTaskFeature extends PresentFeature {

    public PeriodicTaskFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
    }
}
