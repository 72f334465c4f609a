/*
 * Removes and measures files in the app's storage, turns content and file Uris into paths, and
 * reads asset text. delete and cleanDirectory call each other to empty a tree depth-first, and
 * deleteOrThrow removes each entry once it is empty. delDir and clearCache build on them but only
 * print IOExceptions, so one failed entry does not stop the sweep. getCacheSize walks the same
 * directories that clearCache clears and skips the same lib, databases and code_cache folders.
 */
package com.dramedex.lib.utils.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dramedex.lib.config.ZwSDK;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * 删除文件及文件夹
     */
    public static void delete(File f) throws IOException {
        // A path that does not exist is not a file, so it takes the else branch, where
        // cleanDirectory and deleteOrThrow both return without error.
        if (f.isFile()) {
            if (!f.exists()) {
                return;
            }
        } else {
            // The directory is emptied first because File.delete fails on a non-empty directory.
            cleanDirectory(f);
        }
        deleteOrThrow(f);
    }

    /**
     * 删除文件及文件夹
     */
    public static void deleteOrThrow(File f) throws IOException {
        // A missing path counts as success; only an existing path that File.delete cannot remove
        // throws.
        if (f.exists() && !f.delete()) {
            throw new IOException(String.format("File %s can't be deleted",
                    f.getAbsolutePath()));
        }
    }

    /**
     * 清空指定目录的所有文件和子目录
     */
    public static void cleanDirectory(File f) throws IOException {
        if (!f.exists()) {
            return;
        }

        File[] files = f.listFiles();
        // listFiles returns null when f is not a directory or cannot be read, which leaves nothing
        // to clean; f itself is always kept.
        if (files == null) return;
        for (File child : files) {
            // Each child goes through delete, so subdirectories are emptied before they are
            // removed; the first IOException ends the whole walk.
            delete(child);
        }
    }

    /**
     * 获取文件真实路径
     */
    public static String getRealPath(Context ctx, Uri uri, boolean isCamera) {
        String data = null;
        if (uri == null) {
            return data;
        }
        // A content Uri is queried for the MediaStore DATA column of its first row. The result is
        // null if the query returns no cursor or no rows.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Throws IllegalArgumentException when the provider has no DATA column;
                        // the cursor is closed all the same.
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        data = cursor.getString(index);
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            data = uri.getPath();
        } else {
            // Any other scheme, such as http, gives "" rather than null, so null comes back only
            // for a null uri or an unresolved content query.
            data = "";
        }
        return data;
    }

    /**
     * 清除缓存
     */

    public static void clearCache(Context context) {
        // The parent of getCacheDir is the app's private data root, so every top-level entry there
        // is swept, not only the cache. Directories whose paths end in package/lib, /databases or
        // /code_cache are kept intact.
        File cacheDir = context.getCacheDir();
        File appDir = cacheDir.getParentFile();
        File cacheFile = context.getExternalCacheDir();
        String[] filterDir = {"/lib", "/databases", "/code_cache"};
        delDir(context, appDir, filterDir);
        //删除外部存储的cache文件夹
        if (cacheFile != null && cacheFile.canWrite()) {
            // The parent of the external cache directory is the app's external folder, so each of
            // its subfolders, including the one getAppFileDir returns, is emptied.
            delDir(context, cacheFile.getParentFile());
        }
    }

    /**
     * 删除文件夹或文件
     *
     * @param file 路径
     */
    public static void delDir(Context context, File file) {
        // With no filter, every child directory is emptied and every child file deleted, while
        // file itself stays.
        delDir(context, file, null);
    }

    /**
     * 删除文件夹下面的文件,保留文件夹
     * 不清理filterDir中列出的目录
     *
     * @param file 路径
     */
    public static void delDir(Context context, File file, String[] filterDir) {

        // A null or non-writable file ends the call silently.
        if (file == null || !file.canWrite()) {
            return;
        }
        // file must be a readable directory: listFiles returns null otherwise, and the loop below
        // would then throw NullPointerException.
        File[] ff = file.listFiles();
        String pname = context.getPackageName();
        for (File f : ff) {
            if (f.isDirectory()) {
                boolean isfilter = false;
                if (filterDir != null) {
                    for (String tDir : filterDir) {
                        // Only direct children are tested, by path suffix: with package name p and
                        // filter "/lib", a child whose path ends in p/lib is left untouched.
                        if (f.getAbsolutePath().endsWith(pname + tDir)) {
                            isfilter = true;
                            break;
                        }
                    }
                }
                if (!isfilter) {
                    try {
                        // Unfiltered directories are emptied through cleanDirectory, but the
                        // directory entry itself is kept.
                        cleanDirectory(f);
                    } catch (IOException e) {
                        // The failure is only printed and the loop moves on, so a directory can be
                        // left partly cleaned.
                        e.printStackTrace();
                        e.getLocalizedMessage();
                    }
                }
            } else {
                try {
                    delete(f);
                } catch (IOException e) {
                    e.printStackTrace();
                    e.getLocalizedMessage();
                }
            }
        }
    }

    /**
     * 获取app文件路径
     */
    public static String getAppFileDir(Context context, String dir) {
        // A null or empty dir becomes "", which selects the root external files directory; null
        // comes back when external storage is unavailable.
        File dirFile = context.getExternalFilesDir(TextUtils.isEmpty(dir) ? "" : dir);
        if (dirFile == null) {
            return null;
        }
        return dirFile.getPath();
    }

    /**
     * 获取缓存大小
     */

    public static String getCacheSize(Context context) {
        long total = 0;
        //cache文件夹
        File cacheDir = context.getCacheDir();
        File appDir = cacheDir.getParentFile();
        File cacheFile = context.getExternalCacheDir();
        if (appDir != null && appDir.canWrite()) {
            File[] ff = appDir.listFiles();
            // As in delDir, appDir must list successfully, since the array is iterated without a
            // null check.
            for (File f : ff) {
                if (f.isDirectory()) {
                    String[] filterDir = {"/lib", "/databases", "/code_cache"};
                    boolean isfilter = false;
                    // The package name here comes from ZwSDK.getAppContext(), not from the context
                    // argument.
                    String packageName = ZwSDK.getAppContext().getPackageName();
                    for (String tDir : filterDir) {
                        if (f.getAbsolutePath().endsWith(packageName + tDir)) {
                            isfilter = true;
                            break;
                        }
                    }
                    if (!isfilter) {
                        // Filtered directories add nothing, so the total covers the same entries
                        // that clearCache sweeps.
                        total += FileUtils.getDirLength(f);
                    }
                } else {
                    total += FileUtils.getFileLength(f);
                }
            }
        }
        //外部存储的cache文件夹
        if (cacheFile != null && cacheFile.canWrite()) {
            // The whole external app folder is measured, matching the unfiltered delDir call in
            // clearCache.
            total += FileUtils.getDirLength(cacheFile.getParentFile());
        }
        // The byte total is passed to FileUtils.byte2FitMemorySize to produce the returned string.
        return FileUtils.byte2FitMemorySize(total);
    }

    public static String readAssetsTxt(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            try {
                // The buffer is sized by available() and filled by a single read, then decoded as
                // UTF-8; any IOException, such as a missing asset, gives null.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                return new String(buffer, StandardCharsets.UTF_8);
            } finally {
                if (is != null) is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getVideoCacheDir(Context context) {
        // If getExternalCacheDir returns null, new File(null, name) resolves to the relative path
        // "video-cache".
        return new File(context.getExternalCacheDir(), "video-cache");
    }

    public static void cleanVideoCacheDir(Context context) throws IOException {
        // Empties video-cache but keeps the directory; a missing directory is a no-op.
        cleanDirectory(getVideoCacheDir(context));
    }
}
