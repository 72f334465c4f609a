/*
 * Contract for a setup routine started on an activity and released later.
 */
package com.dramedex.lib.activity;

import android.app.Activity;

public interface ConfigLauncher {
    void start(Activity activity);

    void release(Activity activity);
}
