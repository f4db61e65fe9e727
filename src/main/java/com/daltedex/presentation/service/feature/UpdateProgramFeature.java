package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class UpdateProgramFeature extends PresentFeature {

    public UpdateProgramFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
    }
}
