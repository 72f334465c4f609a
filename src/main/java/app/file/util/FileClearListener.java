/*
 * Singleton FileUtils.OnReplaceListener that calls FileUtils.onClearCallback() each time it is
 * asked, then answers true whatever that call did.
 */
package app.file.util;

import com.dramedex.lib.utils.file.FileUtils;

/**
 * 文件替换回调：交给 FileUtils 处理，始终返回 true
 */
public final class FileClearListener implements FileUtils.OnReplaceListener {

    public static final FileClearListener INSTANCE = new FileClearListener();

    private FileClearListener() {}

    @Override
    public boolean onReplace() {
        FileUtils.onClearCallback();
        return true;
    }
}
