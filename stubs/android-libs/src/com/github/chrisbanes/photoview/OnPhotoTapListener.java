// Replaces PhotoView 2.x's com.github.chrisbanes.photoview.OnPhotoTapListener (working replacement).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * A tap on the photo; x and y are the tap's place within the drawable, each from 0 to 1.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
