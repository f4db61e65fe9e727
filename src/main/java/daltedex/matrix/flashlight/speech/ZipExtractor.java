/*
 * Unpacks each entry of a zip archive into a target directory, creating folders as needed and
 * overwriting existing files. Every entry path goes through resolveEntry, which throws if the
 * entry would land outside the target directory and ends the extraction.
 */
package daltedex.matrix.flashlight.speech;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    public static void extract(String zipFile, String targetDir) throws Exception {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            String filename = entry.getName();
            if (entry.isDirectory()) {
                // Directory entry names end in '/', which is dropped before mkdirs, so "model/"
                // becomes "model".
                filename = filename.substring(0, filename.length() - 1);
                resolveEntry(targetDir, filename).mkdirs();
                continue;
            }

            Log.e("ZIP", targetDir + File.separator + filename);
            File file = resolveEntry(targetDir, filename);
            if (!file.exists()) {
                Log.e("ZIP", "Create the file:" + targetDir + File.separator + filename);
                // Parent folders are created here because an archive may list a file before its
                // directory entry, or without one.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int len;
            while ((len = zis.read(buff)) != -1) {
                out.write(buff, 0, len);
                out.flush();
            }
            out.close();
        }
        zis.close();
    }

    private static File resolveEntry(String targetDir, String filename) throws IOException {
        String basePath = new File(targetDir).getCanonicalPath();
        File file = new File(targetDir + File.separator + filename);
        String path = file.getCanonicalPath();
        // Canonical paths are compared, so a name like "../x" that resolves above targetDir is
        // rejected. The separator suffix stops a sibling such as "target2" from passing as inside
        // "target".
        if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + filename);
        }
        return file;
    }
}
