package com.garsalix.sdk.mobileads.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * The TLS setup of the SDK's HTTPS requests: the platform's trusted certificates and host name
 * check.
 */
public class SslUtils {

    public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public static SSLContext getSslContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context;
        } catch (Exception e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
