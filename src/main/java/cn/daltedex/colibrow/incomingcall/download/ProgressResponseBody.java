/*
 * Delegates a response body's type and length and, when a listener is set, serves its bytes
 * through a ProgressInputStream sized by contentLength, so reading them reports progress.
 */
package cn.daltedex.colibrow.incomingcall.download;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (listener == null) {
            return body.source();
        }
        InputStream sourceStream = body.source().inputStream();
        // Each call builds a new wrapper over the body's stream and keeps only the latest, which
        // close then closes.
        ProgressInputStream progressInputStream = new ProgressInputStream(sourceStream, listener, contentLength());
        bufferedSource = Okio.buffer(Okio.source(progressInputStream));
        return bufferedSource;
    }

    @Override
    public void close() {
        // Closing the wrapped source closes the body's stream beneath it; the body itself is
        // closed directly only when source was never built.
        if (bufferedSource != null) {
            try {
                bufferedSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            body.close();
        }
    }
}
