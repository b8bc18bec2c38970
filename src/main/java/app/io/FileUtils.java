/*
 * Depth-first delete: children go before their directory, because a non-empty directory cannot be
 * deleted.
 */
package app.io;

import java.io.File;

/** File helpers. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes the file, or the directory with everything under it; returns whether it is gone. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles returns null on an I/O error; the children are then skipped, and the final
        // delete reports failure while they remain.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
