package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class VoipSetNetworkToolbarToast extends ToolbarToast {

    public VoipSetNetworkToolbarToast(XmlPullParser parser) {
        super(parser);
    }
}
