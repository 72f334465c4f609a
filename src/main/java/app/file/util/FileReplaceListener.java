/*
 * Singleton FileUtils.OnReplaceListener that calls FileUtils.onReplaceCallback() each time it is
 * asked, then answers true whatever that call did.
 */
package app.file.util;

import com.dramedex.lib.utils.file.FileUtils;

/**
 * 文件替换回调：交给 FileUtils 处理，始终返回 true
 */
public final class FileReplaceListener implements FileUtils.OnReplaceListener {

    public static final FileReplaceListener INSTANCE = new FileReplaceListener();

    private FileReplaceListener() {}

    @Override
    public boolean onReplace() {
        FileUtils.onReplaceCallback();
        return true;
    }
}
