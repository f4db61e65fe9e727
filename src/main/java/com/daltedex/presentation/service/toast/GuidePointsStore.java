package com.daltedex.presentation.service.toast;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Guide points per type, kept on the device, each up to the limit its
 * {@code <point type="" limit=""/>} element inside {@code <guidePoints>} gives.
 */
public class GuidePointsStore {
    private final SharedPreferences mPrefs;
    private final Map<String, Integer> mLimits = new HashMap<String, Integer>();

    public GuidePointsStore(Context context, XmlPullParser parser) throws XmlPullParserException, IOException {
        mPrefs = context.getSharedPreferences("presentation_guide_points", Context.MODE_PRIVATE);
        int depth = parser.getDepth();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unclosed guidePoints");
            }
            if (event == XmlPullParser.START_TAG && "point".equals(parser.getName())) {
                String type = parser.getAttributeValue(null, "type");
                String limit = parser.getAttributeValue(null, "limit");
                if (type != null && limit != null) {
                    try {
                        mLimits.put(type, Integer.parseInt(limit));
                    } catch (NumberFormatException e) {
                        throw new XmlPullParserException("limit " + limit);
                    }
                }
            }
        }
    }

    public int getPoints(String type) {
        return mPrefs.getInt(type, 0);
    }

    public int getPointsLimit(String type) {
        Integer limit = mLimits.get(type);
        return limit == null ? 0 : limit;
    }

    public void addPoints(String type) {
        int points = getPoints(type);
        if (points < getPointsLimit(type)) {
            mPrefs.edit().putInt(type, points + 1).apply();
        }
    }

    public void removePoints(String type) {
        int points = getPoints(type);
        if (points > 0) {
            mPrefs.edit().putInt(type, points - 1).apply();
        }
    }
}
