package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class ExitAppToast extends PresentToast {

    public ExitAppToast(XmlPullParser parser) {
        super(parser);
    }
}
