package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class VisualKeyboardDummyToast extends PresentToast {

    public VisualKeyboardDummyToast(XmlPullParser parser) {
        super(parser);
    }
}
