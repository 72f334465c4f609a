/*
 * Reads this app's package info, launches other apps and hands an APK file to the system
 * installer. info backs both versionName and versionCode, and rethrows NameNotFoundException as an
 * unchecked IllegalStateException. There are two install paths: install_M passes a plain file uri,
 * install_Nougat a FileProvider content uri with a read grant.
 */
package com.dramedex.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AppUtil {

    public static final String APK_TYPE = "application/vnd.android.package-archive";

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String versionName(Context context) {
        return info(context).versionName;
    }

    public static int versionCode(Context context) {
        return info(context).versionCode;
    }

    public static String packageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Opens the launcher screen of another app; false when it isn't installed.
     */
    public static boolean launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets a non-Activity context start the other app's launcher activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void install_M(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void install_Nougat(Context context, File apk) {
        // The authority is the package name plus ".fileprovider". It must match a provider
        // declared for this app, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // GRANT_READ_URI_PERMISSION lets the installer read the content uri that this app owns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
