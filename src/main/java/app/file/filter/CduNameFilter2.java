package app.file.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * cdu 名称过滤器 2：选择名称以 "cdu" 开头的文件/目录
 *
 * 与 CduNameFilter 相同逻辑
 */
public final class CduNameFilter2 implements FilenameFilter {

    public static final CduNameFilter2 INSTANCE = new CduNameFilter2();

    private CduNameFilter2() {}

    @Override
    public boolean accept(File d, String name) {
        // Case-sensitive, so "cdu1" is accepted and "CDU1" rejected.
        return name.startsWith("cdu");
    }
}
