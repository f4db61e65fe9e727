package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class SwitchPageToast extends PresentToast {

    public SwitchPageToast(XmlPullParser parser) {
        super(parser);
    }
}
