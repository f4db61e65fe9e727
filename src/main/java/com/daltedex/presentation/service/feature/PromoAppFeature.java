package com.daltedex.presentation.service.feature;

import com.daltedex.presentation.service.PresentationManager;

import org.xmlpull.v1.XmlPullParser;

/** Promotes the app named by {@code package}; it applies while that app is not installed. */
public class PromoAppFeature extends PresentFeature {
    public String packageName;
    public int minVersionCode;

    public PromoAppFeature(XmlPullParser parser) throws IllegalArgumentException {
        super(parser);
        packageName = parser.getAttributeValue(null, "package");
        if (packageName == null) {
            throw new IllegalArgumentException("package");
        }
        String min = parser.getAttributeValue(null, "minVersionCode");
        try {
            minVersionCode = min == null ? 0 : Integer.parseInt(min);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("minVersionCode");
        }
    }

    @Override
    protected boolean isApplicable(String where) {
        return PresentationManager.getInstance().getPackageInfo(packageName) == null;
    }
}
