package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class ExtensionPointFeature extends PresentFeature {

    public ExtensionPointFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
    }
}
