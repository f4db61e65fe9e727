package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

public class PushEventFeature extends PresentFeature {

    public PushEventFeature(XmlPullParser parser) {
        super(parser);
    }

    @Override
    protected void onStart() {
    }

    @Override
    public boolean isApplicable(final String where) {
        return true;
    }

}
