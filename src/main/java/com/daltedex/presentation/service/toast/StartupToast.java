package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class StartupToast extends PresentToast {

    public StartupToast(XmlPullParser parser) {
        super(parser);
    }
}
