package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class NextWordToast extends PresentToast {

    public NextWordToast(XmlPullParser parser) {
        super(parser);
    }
}
