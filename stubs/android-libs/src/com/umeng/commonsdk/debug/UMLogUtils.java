// Replaces Umeng's common SDK com.umeng.commonsdk.debug.UMLogUtils (plain stand-in).
package com.umeng.commonsdk.debug;

public class UMLogUtils {
    /** The reference for a log event id, as "umlog:<eventId>". */
    public static String makeUrl(String eventId) {
        return "umlog:" + eventId;
    }
}
