package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class CloudInputToast extends PresentToast {

    public CloudInputToast(XmlPullParser parser) {
        super(parser);
    }
}
