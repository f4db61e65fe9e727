package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class PersonalEventFeature extends PresentFeature {

    public PersonalEventFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
    }
}
