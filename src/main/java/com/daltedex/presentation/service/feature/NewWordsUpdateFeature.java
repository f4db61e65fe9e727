package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class NewWordsUpdateFeature extends PresentFeature {

    public NewWordsUpdateFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
    }
}
