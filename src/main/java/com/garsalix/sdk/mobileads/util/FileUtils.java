/*
 * Writes a string to a named file in the external storage root, replacing any existing content.
 * Failures are swallowed, and their stack traces are printed only in debug mode.
 */
package com.garsalix.sdk.mobileads.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    public static void writeToFile(String text, String fileName) {
        FileWriter fileWriter = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            fileWriter = new FileWriter(file);
            fileWriter.write(text);
        } catch (Exception e) {
            if (AdLog.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            // Runs whether or not the write failed, so the writer is closed even after an
            // exception. A null writer, left when the file could not be opened, is skipped.
            closeQuietly(fileWriter);
        }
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
}
