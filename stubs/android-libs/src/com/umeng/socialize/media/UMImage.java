// Replaces Umeng Share's com.umeng.socialize.media.UMImage (plain stand-in: keeps the image's url or resource id;
// the system share chooser is handed text only).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }

    public String asUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }
}
