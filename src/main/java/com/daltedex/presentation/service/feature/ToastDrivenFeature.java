package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

/** Toast级别的feature表现*/
public class ToastDrivenFeature extends PresentFeature {

    public ToastDrivenFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
        count = 0;
        ratio = 0f;
        maxCount = -1;
        level = 2;
        label = null;
        startTime = -1l;
        endTime = -1l;
        slot = -1;
        index = -1;
    }

    @Override
    protected boolean isApplicable(String where) {
        return false;
    }

    @Override
    protected void onStart() {
    }
}
