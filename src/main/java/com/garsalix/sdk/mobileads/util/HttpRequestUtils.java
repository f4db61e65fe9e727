/*
 * Performs blocking HTTP GET and POST calls for the SDK and picks the request and statistics
 * endpoints from the debug flag. A GET first passes its URL through appendQueryString, which
 * unescapes HTML entities and appends URL-encoded parameters. Both methods apply the SslUtils
 * socket factory and hostname verifier to HTTPS connections and use 15-second timeouts. They
 * classify the result by the first digit of the status code: 2xx returns the body (or null when it
 * is not wanted), 3xx returns the Location header, and anything else throws.
 */
package com.garsalix.sdk.mobileads.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequestUtils {

    /**
     * Debug mode switches to the test request path.
     */
    public static String getRequestUrl() {
        return AdLog.isDebug() ? "http://adx.sdk.example/adx/test/request" : "http://adx.sdk.example/adx/request";
    }

    public static String getStatUrl() {
        return AdLog.isDebug() ? "http://adx.sdk.example/adx/test/sspstat" : "http://adx.sdk.example/adx/sspstat";
    }

    private static void closeQuietly(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException ioe) {
                if (AdLog.isDebug()) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * If the encoding is reported as unsupported, the raw parameter is returned unencoded.
     */
    private static String urlEncode(String parameter) {
        try {
            parameter = URLEncoder.encode(parameter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return parameter;
    }

    /**
     * Entities are replaced in order with "&amp;" first, so "&amp;lt;" becomes "&lt;" and then
     * "<".
     */
    public static String unescapeHtml(String string) {
        string = string.replaceAll("&amp;", "&");
        string = string.replaceAll("&lt;", "<");
        string = string.replaceAll("&gt;", ">");
        string = string.replaceAll("&quot;", "\"");
        string = string.replaceAll("&nbsp;", " ");
        return string;
    }

    /**
     * A null or empty URL is returned as given. With no parameters, the URL is only trimmed and
     * unescaped.
     */
    private static String appendQueryString(String url, Map<String, String> params) {
        if (!TextUtils.isEmpty(url)) {
            url = unescapeHtml(url.trim());
            if (params != null && !params.isEmpty()) {
                StringBuilder sb = new StringBuilder(url);
                // These two checks make the builder end in "?" or "&" before any pairs are added:
                // "a" becomes "a?", and "a?x=1" becomes "a?x=1&".
                if (!url.contains("?")) {
                    sb.append("?");
                }
                if (!sb.toString().endsWith("?") && !sb.toString().endsWith("&")) {
                    sb.append("&");
                }
                Set<Map.Entry<String, String>> entries = params.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Pairs with empty or null values are skipped with a warning rather than sent
                    // as "key=".
                    if (TextUtils.isEmpty(value)) {
                        AdLog.warn("HttpRequestUtils:appendQueryString", "Found Empty String:" + key);
                        continue;
                    }
                    // Only values are encoded; keys go in as given. Each pair ends with "&", so
                    // {k: "v v"} on "a" gives "a?k=v+v&".
                    sb.append(String.format("%s=%s&", key, urlEncode(value)));
                }
                // Drops the trailing separator, so "a?k=v+v&" becomes "a?k=v+v". If every value
                // was skipped, the "?" or "&" added above is removed instead, e.g. "a?" goes back
                // to "a".
                sb.deleteCharAt(sb.length() - 1);
                url = sb.toString();
            }
        }
        return url;
    }

    public static String doGet(String urlStr, Map<String, String> params) throws IOException {
        return doGet(urlStr, params, true);
    }

    /**
     * When retResponse is false, a 2xx reply yields null without the body being read. Network
     * errors surface as IOException. Status codes outside 2xx and 3xx throw RuntimeException,
     * which TrackingManager treats as a failure to retry.
     */
    public static String doGet(String urlStr, Map<String, String> params, boolean retResponse) throws IOException {
        String location = null;
        urlStr = appendQueryString(urlStr, params);
        AdLog.debug("HttpRequestUtils:doGet", "urlStr:" + urlStr);
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        // If obtaining or applying the SSL context throws, the error is logged and the connection
        // keeps the platform defaults.
        try {
            // 若为https请求，需要设置此属性
            if (conn instanceof HttpsURLConnection) {
                SSLContext sslContext = SslUtils.getSslContext();
                if (sslContext != null) {
                    SSLSocketFactory sf = sslContext.getSocketFactory();
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sf);
                    ((HttpsURLConnection) conn).setHostnameVerifier(SslUtils.hostnameVerifier);
                }
            }
        } catch (Exception e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
        }
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Content-length", "0");
        conn.setUseCaches(false);
        conn.setAllowUserInteraction(false);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.connect();
        // Classification uses the decimal text of the code, so 204 counts as success and 302 as a
        // redirect.
        final int rc = conn.getResponseCode();
        final String rcString = String.valueOf(rc);
        String responseString = null;
        if (rcString.startsWith("2")) {
            if (retResponse) {
                InputStream is = null;
                ByteArrayOutputStream out = null;
                try {
                    is = conn.getInputStream();
                    out = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[1024];
                    int read = 0;
                    while ((read = is.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                    final byte[] responseBytes = out.toByteArray();
                    // The bytes are decoded with the platform default charset.
                    responseString = new String(responseBytes);
                } finally {
                    closeQuietly(is);
                    closeQuietly(out);
                }
            }
        } else if (rcString.startsWith("3")) {
            // 跳转url
            location = conn.getHeaderField("Location");
            AdLog.debug("Location is " + location);
        } else {
            throw new RuntimeException(String.format("Return Code is %d,url is %s", rc, urlStr));
        }
        // For a 3xx this is the Location header, which is null if the server sent none; for a 2xx
        // it is the body or null.
        return rcString.startsWith("3") ? location : responseString;
    }

    /**
     * Sends the body as the request payload with the URL used unchanged, then classifies the reply
     * the same way doGet does.
     */
    public static String doPost(String urlStr, String body, boolean retResponse) throws IOException {
        OutputStream os = null;
        String location = null;
        AdLog.debug("HttpRequestUtils:doPost", "urlStr:" + urlStr);
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        try {
            // 若为https请求，需要设置此属性
            if (conn instanceof HttpsURLConnection) {
                SSLContext sslContext = SslUtils.getSslContext();
                if (sslContext != null) {
                    SSLSocketFactory sf = sslContext.getSocketFactory();
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sf);
                    ((HttpsURLConnection) conn).setHostnameVerifier(SslUtils.hostnameVerifier);
                }
            }
        } catch (Exception e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
        }
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setAllowUserInteraction(false);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.connect();
        try {
            os = conn.getOutputStream();
            // The body is encoded with the platform default charset, and this method sets no
            // Content-Type header.
            os.write(body.getBytes());
            os.flush();
        } finally {
            // The output stream is closed before getResponseCode, so the whole request has been
            // sent before the reply is read.
            if (os != null) {
                os.close();
            }
        }
        final int rc = conn.getResponseCode();
        final String rcString = String.valueOf(rc);
        String responseString = null;
        if (rcString.startsWith("2")) {
            if (retResponse) {
                InputStream is = null;
                ByteArrayOutputStream out = null;
                try {
                    is = conn.getInputStream();
                    out = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[1024];
                    int read = 0;
                    while ((read = is.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                    final byte[] responseBytes = out.toByteArray();
                    responseString = new String(responseBytes);
                } finally {
                    closeQuietly(is);
                    closeQuietly(out);
                }
            }
        } else if (rcString.startsWith("3")) {
            // 跳转url
            location = conn.getHeaderField("Location");
            AdLog.debug("Location is " + location);
        } else {
            throw new RuntimeException(String.format("Return Code is %d,url is %s", rc, urlStr));
        }
        return rcString.startsWith("3") ? location : responseString;
    }
}
