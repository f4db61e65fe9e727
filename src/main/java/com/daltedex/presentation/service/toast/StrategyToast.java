package com.daltedex.presentation.service.toast;

import org.xmlpull.v1.XmlPullParser;

public class StrategyToast extends PresentToast {

    public StrategyToast(XmlPullParser parser) {
        super(parser);
    }
}
