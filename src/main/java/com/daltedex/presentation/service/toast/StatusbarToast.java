package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class StatusbarToast extends PresentToast {

    public StatusbarToast(XmlPullParser parser) {
        super(parser);
    }
}
