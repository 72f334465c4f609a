/*
 * Replaces RongCloud IM's io.rong.imkit.plugin.IPluginModule (not served by any registry):
 * working replacement, one button of the conversation input's plugin row.
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

/** A plugin button: its title, what a click does, and the result of an activity it started. */
public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
