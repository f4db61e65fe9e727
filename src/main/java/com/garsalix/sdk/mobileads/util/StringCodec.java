package com.garsalix.sdk.mobileads.util;

import android.util.Base64;

import java.io.IOException;

/**
 * Decodes the ad server's encoded fields (the VAST XML and the HTML creative), which arrive as
 * Base64.
 */
public class StringCodec {

    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
