/*
 * Small working replacement for Matisse (com.zhihu.matisse), which no registry serves.
 * Instead of its own gallery it opens the system's content picker (ACTION_GET_CONTENT for
 * images) from the calling fragment; obtainPathResult turns the picked items into file paths
 * (a content item is copied into the app's cache first).
 */
package com.zhihu.matisse;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /** The app context of the last pick, for reading the picked content back. */
    static Context appContext;
    /** The most a pick may hand back; the system picker itself sets no limit. */
    static int maxSelectable = 1;

    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
        appContext = fragment.getContext() == null ? null : fragment.getContext().getApplicationContext();
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(fragment, mimeTypes);
    }

    /**
     * Paths of the picked images, or null when the result holds none.
     */
    public static List<String> obtainPathResult(Intent data) {
        if (data == null) return null;
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (paths.size() >= maxSelectable) break;
            String path = toPath(uri);
            if (path != null) paths.add(path);
        }
        return paths.isEmpty() ? null : paths;
    }

    private static String toPath(Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (appContext == null) return null;
        ContentResolver resolver = appContext.getContentResolver();
        String name = null;
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (Exception ignored) {
        }
        if (name == null) name = "pick_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(appContext.getCacheDir(), "matisse");
        dir.mkdirs();
        File out = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
        } catch (Exception e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
