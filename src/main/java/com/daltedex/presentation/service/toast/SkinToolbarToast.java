package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class SkinToolbarToast extends ToolbarToast {

    public SkinToolbarToast(XmlPullParser parser) {
        super(parser);
    }
}
