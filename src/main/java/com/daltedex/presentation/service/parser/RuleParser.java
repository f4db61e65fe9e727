package com.daltedex.presentation.service.parser;

import android.util.Xml;

import com.daltedex.presentation.service.feature.PresentFeature;
import com.daltedex.presentation.service.feature.PresentFeatureFactory;
import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.presentation.service.toast.ToastFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a {@code <Rules>} document: each child of the root is a feature, each element inside a
 * feature one of its toasts, and the elements inside a toast are handed to the toast. Kinds the
 * factories do not know, and malformed ones, are skipped.
 */
public class RuleParser {

    /** The toasts of the rules, each joined to its feature; null when the root is not Rules. */
    public List<PresentToast> parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParser pp = Xml.newPullParser();
        pp.setInput(new StringReader(xml));
        if (pp.nextTag() != XmlPullParser.START_TAG || !"Rules".equals(pp.getName())) {
            return null;
        }
        List<PresentToast> toasts = new ArrayList<PresentToast>();
        while (pp.nextTag() == XmlPullParser.START_TAG) {
            PresentFeature feature = PresentFeatureFactory.createFeature(pp);
            while (pp.nextTag() == XmlPullParser.START_TAG) {
                PresentToast toast = feature == null ? null : ToastFactory.createToast(pp);
                int depth = pp.getDepth();
                int event;
                while ((event = pp.next()) != XmlPullParser.END_TAG || pp.getDepth() > depth) {
                    if (event == XmlPullParser.END_DOCUMENT) {
                        throw new XmlPullParserException("unclosed " + pp.getName());
                    }
                    if (event == XmlPullParser.START_TAG && toast != null) {
                        toast.parseXml(pp);
                    }
                }
                if (toast != null) {
                    toast.setFeature(feature);
                    toasts.add(toast);
                }
            }
        }
        return toasts;
    }
}
