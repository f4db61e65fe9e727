/*
 * Wraps an input stream and, after each read, reports the running byte count, the expected total
 * and their ratio to a listener. A negative expected total means the length is unknown, and then
 * every read, end of stream included, reports -1 for all three values.
 */
package cn.daltedex.colibrow.incomingcall.download;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {

    private final ProgressListener listener;
    private final InputStream source;
    private long totalBytes;
    private long bytesRead;

    ProgressInputStream(InputStream source, ProgressListener listener, long totalBytes) {
        this.source = source;
        this.listener = listener;
        this.totalBytes = totalBytes;
    }

    @Override
    public int read() throws IOException {
        final int b = source.read();
        if (totalBytes < 0) {
            listener.onProgress(-1, -1, -1);
        } else if (b >= 0) {
            bytesRead++;
            listener.onProgress(bytesRead, totalBytes, (1.0f * bytesRead) / totalBytes);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        final int count = source.read(b, off, len);
        if (totalBytes < 0) {
            listener.onProgress(-1, -1, -1);
        } else if (count >= 0) {
            bytesRead += count;
            // For example, 250 bytes read of 1000 reports a percent of 0.25; the -1 count returned
            // at end of stream is not added.
            listener.onProgress(bytesRead, totalBytes, (1.0f * bytesRead) / totalBytes);
        }
        return count;
    }

    @Override
    public void close() throws IOException {
        if (source != null) {
            source.close();
        }
    }
}
