package com.daltedex.presentation.service.feature;

import org.xmlpull.v1.XmlPullParser;

/**
 * A promotion rule read from its element's attributes: its id (required), priority, counts,
 * label and the time window (ms since the epoch, -1 for open) in which it applies.
 */
public abstract class PresentFeature {
    public String id;
    public int priority;
    public int count;
    public float ratio;
    public int maxCount;
    public int level;
    public String label;
    public long startTime;
    public long endTime;
    public int slot;
    public int index;

    public PresentFeature(XmlPullParser parser) throws IllegalArgumentException {
        id = parser.getAttributeValue(null, "id");
        if (id == null) {
            throw new IllegalArgumentException("id");
        }
        priority = intAttr(parser, "priority", 0);
        count = intAttr(parser, "count", 0);
        maxCount = intAttr(parser, "maxCount", -1);
        level = intAttr(parser, "level", 0);
        slot = intAttr(parser, "slot", -1);
        index = intAttr(parser, "index", -1);
        label = parser.getAttributeValue(null, "label");
        startTime = longAttr(parser, "startTime", -1L);
        endTime = longAttr(parser, "endTime", -1L);
        String r = parser.getAttributeValue(null, "ratio");
        try {
            ratio = r == null ? 1f : Float.parseFloat(r);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("ratio");
        }
    }

    private static int intAttr(XmlPullParser parser, String name, int def) {
        return (int) longAttr(parser, name, def);
    }

    private static long longAttr(XmlPullParser parser, String name, long def) {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name);
        }
    }

    /** Whether the feature applies at the place named by key now. */
    public boolean matches(String key) {
        long now = System.currentTimeMillis();
        if (startTime >= 0 && now < startTime || endTime >= 0 && now > endTime) {
            return false;
        }
        return isApplicable(key);
    }

    protected boolean isApplicable(String where) {
        return true;
    }

    protected void onStart() {
    }
}
