/*
 * Replaces RongCloud IM's io.rong.message.ImageMessage (not served by any registry): working
 * replacement, an image body holding the picked image's uri (sent by the image plugin).
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** An image message body: the image's uri. */
public class ImageMessage extends MessageContent {
    public static final String OBJECT_NAME = "RC:ImgMsg";

    private final Uri localUri;

    public ImageMessage(Uri localUri) {
        this.localUri = localUri;
    }

    public static ImageMessage obtain(Uri localUri) {
        return new ImageMessage(localUri);
    }

    public Uri getLocalUri() {
        return localUri;
    }

    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    @Override
    public String encodeContent() {
        return localUri == null ? null : localUri.toString();
    }

    @Override
    public String encodeExtra() {
        return null;
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
