/*
 * Replaces RongCloud IM's io.rong.common.RLog (not served by any registry): working replacement,
 * logs through android.util.Log.
 */
package io.rong.common;

import android.util.Log;

/** The IM library's logger; each call writes one line to the Android log under the given tag. */
public final class RLog {
    private RLog() {
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }
}
