/*
 * Wraps a response body so that reading its source reports progress to the given listener; both
 * arguments are checked up front, and null is rejected with IllegalArgumentException.
 */
package cn.daltedex.colibrow.incomingcall.download;

import okhttp3.ResponseBody;

public class ProgressBodies {
    public static ResponseBody wrap(final ResponseBody responseBody, final ThrottledProgressListener progressListener) {
        if (responseBody == null) {
            throw new IllegalArgumentException("responseBody == null");
        }
        if (progressListener == null) {
            throw new IllegalArgumentException("progressListener == null");
        }
        return new ProgressResponseBody(responseBody, progressListener);
    }
}
