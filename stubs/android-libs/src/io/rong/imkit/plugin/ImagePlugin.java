/*
 * Replaces RongCloud IM's io.rong.imkit.plugin.ImagePlugin (not served by any registry): working
 * replacement, picks an image and sends it into the open conversation.
 */
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.message.ImageMessage;

/** "图片": opens the system image picker; the picked image is sent as an ImageMessage. */
public class ImagePlugin implements IPluginModule {
    private RongExtension extension;

    public ImagePlugin() {
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        extension.startActivityForPluginResult(pick, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && extension != null) {
            extension.send(ImageMessage.obtain(data.getData()));
        }
    }
}
