/*
 * Stateless singleton FilenameFilter that lists directory entries by a name prefix.
 */
package app.file.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * cdu 名称过滤器：选择名称以 "cdu" 开头的文件/目录
 */
public final class CduNameFilter implements FilenameFilter {

    public static final CduNameFilter INSTANCE = new CduNameFilter();

    private CduNameFilter() {}

    @Override
    public boolean accept(File d, String name) {
        // The test is case-sensitive and ignores d: "cdu1" passes, while "CDU1" and "acdu" fail.
        return name.startsWith("cdu");
    }
}
