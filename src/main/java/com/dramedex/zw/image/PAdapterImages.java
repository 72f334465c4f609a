/*
 * Backs the image pager: each page is a FrameLayout returned at once, into which an image view is
 * added after Glide downloads the file. The file's MIME type, read from its header alone, picks
 * the view: a GIF goes into a plain ImageView, JPEG and PNG into a tiled zoomable view, and BMP
 * and WebP into a zoomable bitmap view. Taps on the zoomable views flip the shared show flag and
 * tell the delegate. All load subscriptions gather in one CompositeDisposable that release clears,
 * and notifyDataSetChanged forces the live pages to be rebuilt.
 */
package com.dramedex.zw.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.dramedex.lib.image.ImagesNum;
import com.dramedex.lib.image.InterfaceImage;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.zw.RxUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PAdapterImages extends PagerAdapter {

    public ImagesDelegate delegate;
    public List<? extends InterfaceImage> imgs;
    /**
     * True while the overlays are visible; a single flag is shared by all pages, flipped by
     * toggleUI and read by the delegate's updateInfo when a page changes.
     */
    public boolean show;
    /**
     * One fit-center option set, built once and shared by every GIF and bitmap load.
     */
    public static final RequestOptions requestOptions = new RequestOptions().fitCenter();
    /**
     * Once disposed by release, RxJava disposes any subscription added later at once, so pages
     * created after release never load.
     */
    public final CompositeDisposable compositeDisposable;
    /**
     * Number of upcoming getItemPosition calls that must still answer POSITION_NONE.
     */
    public int pagesToRebuild;


    public PAdapterImages(ImagesDelegate delegate, ImagesNum dtoImages) {
        this.delegate = delegate;
        this.imgs = dtoImages.getImages();
        this.show = true;
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (pagesToRebuild > 0) {
            pagesToRebuild--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Once release has cleared the delegate, or the fragment has no context, no page view is
        // built.
        if (delegate == null) {
            return "";
        }
        Context context = delegate.getContext();
        if (context == null) {
            return "";
        }

        FrameLayout layout = new FrameLayout(context);

        // The page frame is returned at once and its image view is added later. The Glide get call
        // blocks until the download ends, so it must not run on the main thread. Each subscription
        // joins compositeDisposable so release cancels it. Unsupported types give null and are
        // dropped, leaving an empty page. Errors are shown as a toast.
        Observable.just(imgs.get(position).if_url())
                .doOnSubscribe(compositeDisposable::add)
                .map(url -> Glide.with(delegate).downloadOnly().load(url).submit().get())
                .delay(100, TimeUnit.MILLISECONDS)
                .compose(RxUtil.defaultSchedulers())
                .flatMap(file -> {
                    View view = showSubsampling(file, context);
                    return view == null ? Observable.<View>empty() : Observable.just(view);
                })
                .subscribe(layout::addView, ExceptionUtil::toast);

        // The frame is attached synchronously so isViewFromObject can match it immediately, long
        // before its image arrives.
        container.addView(layout);
        return layout;
    }


    /**
     * Flips the shared flag before notifying, so the delegate receives the new state.
     */
    private void toggleUI() {
        show = !show;
        if (delegate != null) {
            delegate.onTap(show);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        pagesToRebuild = 3;
        super.notifyDataSetChanged();
    }

    /**
     * inJustDecodeBounds reads only the header, filling size and MIME type without allocating
     * pixels; for "image/png", substring(6) gives "png". An undecodable file or an unlisted type
     * returns null. GIF pages get no tap listener, so tapping one leaves the overlays unchanged.
     */
    private View showSubsampling(File file, Context context) {
        String filePath = file.getPath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        String mimeType = options.outMimeType;
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            switch (mimeType.substring(6)) {
                case "gif": {
                    ImageView imageView = new ImageView(context);
                    Glide.with(delegate).asGif().load(file).apply(requestOptions).into(imageView);
                    return imageView;
                }
                case "jpeg":
                case "jpg":
                case "png": {
                    // The starting scale fits the whole image on screen, as computed by calScale
                    // from the header's size.
                    float scale = calScale(options);
                    SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
                    imageView.setOnClickListener(v -> toggleUI());
                    imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                    // maxScale 一定要大于 scale
                    imageView.setMaxScale(2 + scale);
                    imageView.setImage(ImageSource.uri(Uri.fromFile(file)),
                            new ImageViewState(scale, new PointF(0, 0), 0));
                    return imageView;
                }
                case "bmp":
                case "webp": {
                    PhotoView photoView = new PhotoView(context);
                    Glide.with(delegate).asBitmap().load(file).apply(requestOptions).into(photoView);
                    photoView.setOnPhotoTapListener((view, x, y) -> toggleUI());
                    return photoView;
                }
            }
        }
        return null;
    }

    /**
     * Compares aspect ratios by cross-multiplying, so no division is done before a branch is
     * chosen. With a 1080x1920 screen and a 2000x1000 image, 2000*1920 exceeds 1000*1080, so the
     * width fits and the scale is 1080/2000 = 0.54. A 500x2000 image instead fits the height and
     * gets 1920/2000 = 0.96.
     */
    private float calScale(BitmapFactory.Options options) {
        int screenWidth = ScrUtil.getWidth();
        int screenHeight = ScrUtil.getHeight();
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        float scale;
        if (imageWidth * screenHeight > imageHeight * screenWidth) {
            scale = screenWidth * 1.0f / imageWidth;
        } else {
            scale = screenHeight * 1.0f / imageHeight;
        }
        return scale;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only the first child is inspected, because instantiateItem adds at most one view;
        // recycle frees the tiled view's bitmaps before the frame is dropped.
        FrameLayout layout = (FrameLayout) object;
        if (layout.getChildCount() > 0) {
            View subView = layout.getChildAt(0);
            if (subView instanceof SubsamplingScaleImageView) {
                ((SubsamplingScaleImageView) subView).recycle();
            }
        }
        container.removeView(layout);
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object returned by instantiateItem is the page view itself, so identity is the
        // match.
        return view == object;
    }


    /**
     * Disposes every pending load and any later one, and clears the delegate so later
     * instantiateItem calls return early and taps notify no one.
     */
    public void release() {
        compositeDisposable.dispose();
        this.delegate = null;
    }
}
