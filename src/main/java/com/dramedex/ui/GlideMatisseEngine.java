/*
 * Loads images for the Matisse picker through Glide. Thumbnails are decoded as bitmaps, sized to a
 * resize-by-resize square and center-cropped, with the given placeholder. Full images fit within
 * the given bounds at high priority. GIFs are animated only in the full view.
 */
package com.dramedex.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideMatisseEngine implements ImageEngine {
	@Override
	public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
		Glide.with(context)
		     .asBitmap()
		     .load(uri)
		     .apply(new RequestOptions().override(resize, resize)
		                                .placeholder(placeholder)
		                                .centerCrop())
		     .into(imageView);
	}

	@Override
	public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
		// GIF thumbnails also use asBitmap, so they show a still frame instead of animating.
		Glide.with(context)
		     .asBitmap()
		     .load(uri)
		     .apply(new RequestOptions().override(resize, resize)
		                                .placeholder(placeholder)
		                                .centerCrop())
		     .into(imageView);
	}

	@Override
	public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
		// No decode type is forced here, so Glide chooses one from the source.
		Glide.with(context)
		     .load(uri)
		     .apply(new RequestOptions().override(resizeX, resizeY)
		                                .priority(Priority.HIGH)
		                                .fitCenter())
		     .into(imageView);
	}

	@Override
	public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
		// asGif keeps the animation, in line with supportAnimatedGif returning true.
		Glide.with(context)
		     .asGif()
		     .load(uri)
		     .apply(new RequestOptions().override(resizeX, resizeY)
		                                .priority(Priority.HIGH)
		                                .fitCenter())
		     .into(imageView);
	}

	@Override
	public boolean supportAnimatedGif() {
		return true;
	}
}
