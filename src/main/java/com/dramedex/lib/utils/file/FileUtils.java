/*
 * Static file helpers for the total size of a directory tree, a readable size string and emptying
 * a directory, plus hook methods that answer true for any input.
 */
package com.dramedex.lib.utils.file;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    public interface OnReplaceListener {
        boolean onReplace();
    }

    /**
     * Recurses into subdirectories and adds up every file length beneath dir; a null or
     * non-directory argument, or a listing that comes back null, counts as 0.
     */
    public static long getDirLength(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        long len = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                len += f.isDirectory() ? getDirLength(f) : f.length();
            }
        }
        return len;
    }

    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    /**
     * Chooses the unit by thresholds of 1024, 1024² and 1024³ and prints two decimals in the
     * default locale, so 1536 becomes 1536 / 1024 = 1.50, giving "1.50KB"; a negative count
     * returns a message instead of a size.
     */
    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) {
            return "shouldn't be less than zero!";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%.2fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            return String.format(Locale.getDefault(), "%.2fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            return String.format(Locale.getDefault(), "%.2fMB", (double) byteNum / 1048576);
        }
        return String.format(Locale.getDefault(), "%.2fGB", (double) byteNum / 1073741824);
    }

    /**
     * Empties dirPath depth first, so each subdirectory is empty before its own delete, but keeps
     * dirPath itself; true only if every delete succeeded, and for a path that is not a directory,
     * true only when nothing exists there.
     */
    public static boolean deleteAllInDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return !dir.exists();
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    ok &= deleteAllInDir(f.getPath());
                }
                ok &= f.delete();
            }
        }
        return ok;
    }

    /** Hooks of the app.file.util listeners and filters: every file is replaced, cleared, scanned and removed. */
    public static boolean onClearCallback() {
        return true;
    }

    public static boolean onReplaceCallback() {
        return true;
    }

    public static boolean acceptScannedFile(File file) {
        return true;
    }

    public static boolean acceptRemovedFile(File file) {
        return true;
    }
}
