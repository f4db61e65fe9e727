package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class KeywordPromoFeature extends PresentFeature {

    public KeywordPromoFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
    }
}
