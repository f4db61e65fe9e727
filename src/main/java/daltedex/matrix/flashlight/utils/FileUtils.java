package daltedex.matrix.flashlight.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the directory with everything under it; true when nothing is left.
     */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return dir.delete() || !dir.exists();
    }
}
