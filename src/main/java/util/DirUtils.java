package util;

import java.io.File;

/**
 * File helper: removes a directory tree.
 */
public final class DirUtils {

    /**
     * Deletes the directory's children first, then the directory itself. A plain file is simply
     * deleted. Returns whether the top entry is gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
