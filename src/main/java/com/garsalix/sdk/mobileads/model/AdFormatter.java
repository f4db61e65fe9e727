package com.garsalix.sdk.mobileads.model;

/**
 * Ad format, as the ad server numbers it in requests and responses.
 */
public enum AdFormatter {
    FORMATTER_BANNER(1),
    FORMATTER_INTERSTITIAL(2),
    FORMATTER_NATIVE(3),
    FORMATTER_VIDEO(4);

    private final int value;

    AdFormatter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the format with this value, or null for an unknown value
     */
    public static AdFormatter findByValue(int value) {
        for (AdFormatter formatter : values()) {
            if (formatter.value == value) {
                return formatter;
            }
        }
        return null;
    }
}
