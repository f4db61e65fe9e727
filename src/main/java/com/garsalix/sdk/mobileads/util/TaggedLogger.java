/*
 * Binds a fixed tag to AdLog.debug, so messages appear under "ADSDK_<tag>" and only in debug mode.
 */
package com.garsalix.sdk.mobileads.util;

/**
 * 带tag的logger
 */
public class TaggedLogger {
    public String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void log(String msg) {
        AdLog.debug(tag, msg);
    }
}
