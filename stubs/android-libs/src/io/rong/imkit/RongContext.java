/*
 * Replaces RongCloud IM's io.rong.imkit.RongContext (not served by any registry): working
 * replacement, the IM kit's context, present once RongIM.init has run.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/** The application context the IM kit runs in; null until {@link RongIM#init}. */
public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }
}
