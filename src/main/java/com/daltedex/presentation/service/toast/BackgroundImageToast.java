package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class BackgroundImageToast extends PresentToast {

    public BackgroundImageToast(XmlPullParser parser) {
        super(parser);
    }
}
