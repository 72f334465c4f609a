/*
 * Singleton FileFilter that runs FileUtils.acceptScannedFile on each file it is shown, then keeps
 * every file, so filtering becomes a per-file side effect.
 */
package app.file.util;

import com.dramedex.lib.utils.file.FileUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件过滤器：交给 FileUtils 处理后接受所有文件
 */
public final class FileScanFilter implements FileFilter {

    public static final FileScanFilter INSTANCE = new FileScanFilter();

    private FileScanFilter() {}

    @Override
    public boolean accept(File f) {
        FileUtils.acceptScannedFile(f);
        return true;
    }
}
