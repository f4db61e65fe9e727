package com.daltedex.business.config;

/**
 * Framework settings kept in SharePreUtils under their base keys.
 */
public enum SettingId {
    ACTIVATE_TOKEN("activate_token"),
    ACTIVATE_OLD_TOKEN("activate_old_token"),
    LAST_ACTIVATE_VERSION("last_activate_version");

    private final String mBaseKey;

    SettingId(String baseKey) {
        mBaseKey = baseKey;
    }

    public String getBaseKey() {
        return mBaseKey;
    }
}
