package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class ExtensionStaticToast extends PresentToast {

    public ExtensionStaticToast(XmlPullParser parser) {
        super(parser);
    }
}
