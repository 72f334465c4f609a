package com.dramedex.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

    /**
     * Turns the image at path upright according to its EXIF orientation. The turned copy is
     * written as a JPEG into dir under the same file name, and its path is returned. An image that
     * needs no turn is not copied: path itself is returned.
     */
    public static String fixExifDegree(String dir, String path) throws IOException {
        int degree = readExifDegree(path);
        if (degree == 0) {
            return path;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("cannot decode image: " + path);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (rotated != source) {
            source.recycle();
        }

        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File out = new File(dirFile, new File(path).getName());
        try (OutputStream os = new FileOutputStream(out)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } finally {
            rotated.recycle();
        }
        return out.getAbsolutePath();
    }

    /**
     * 0, 90, 180 or 270; 0 when the file has no orientation tag.
     */
    private static int readExifDegree(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
