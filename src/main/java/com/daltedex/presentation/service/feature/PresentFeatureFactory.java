package com.daltedex.presentation.service.feature;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.presentation.service.PresentationManager;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PresentFeatureFactory
{

    public static PresentFeature createFeature(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException
    {
        PresentFeature presentFeature = null;
        String name = xmlPullParser.getName();
        if (PresentationManager.DEBUG) Log.e("PresentFeatureFactory", name);
        try
        {
            if (!TextUtils.isEmpty(name))
            {
                if (name.equals("promoApp"))
                {
                    presentFeature = new PromoAppFeature(xmlPullParser);
                }
                else if (name.equals("keywordAppPromo"))
                {
                    presentFeature = new KeywordPromoFeature(xmlPullParser);
                }
                else if (name.equals("newWordsUpdate"))
                {
                    presentFeature = new NewWordsUpdateFeature(xmlPullParser);
                }
                else if (name.equals("periodicTask"))
                {
                    presentFeature = new PeriodicTaskFeature(xmlPullParser);
                }
                else if (name.equals("personalEvent"))
                {
                    presentFeature = new PersonalEventFeature(xmlPullParser);
                }
                else if (name.equals("pushEvent"))
                {
                    presentFeature = new PushEventFeature(xmlPullParser);
                }
                else if (name.equals("appSensitivePromo"))
                {
                    presentFeature = new AppSensitivePromoFeature(xmlPullParser);
                }
                else if (name.equals("appSensitiveUsage"))
                {
                    presentFeature = new AppSensitiveUsageFeature(xmlPullParser);
                }
                else if (name.equals("updateProgram"))
                {
                    presentFeature = new UpdateProgramFeature(xmlPullParser);
                }
                else if (name.equals("extensionPointFeature"))
                {
                    presentFeature = new ExtensionPointFeature(xmlPullParser);
                }
                else if (name.equals("toastDriven"))
                {
                    presentFeature = new ToastDrivenFeature(xmlPullParser);
                }
                else if (name.equals("intervalPromote"))
                {
                    presentFeature = new IntervalPromoteFeature(xmlPullParser);
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            // malformed feature element: no feature is created
        }
        return presentFeature;
    }
}
