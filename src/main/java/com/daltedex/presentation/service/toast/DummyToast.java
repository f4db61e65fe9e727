package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class DummyToast extends PresentToast {

    public DummyToast(XmlPullParser parser) {
        super(parser);
    }
}
