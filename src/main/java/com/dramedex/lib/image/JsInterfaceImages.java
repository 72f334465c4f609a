/*
 * JavaScript bridge for a WebView: a page calls openImage with a start index and a URL array, and
 * the result goes out on RxBus.
 */
package com.dramedex.lib.image;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;

import io.reactivex.Observable;

public class JsInterfaceImages {


    /**
     * 由网页调用，发布打开图片的事件
     */
    @SuppressLint("CheckResult")
    @JavascriptInterface
    public void openImage(int index, String[] urls) {

        // Wraps each URL in a WebImage and collects them into one list, then posts a
        // DataClickEvent with a null view holding an ImagesNum; errors are only printed.
        Observable.fromArray(urls)
                .map(WebImage::new)
                .toList()
                .subscribe(webImages -> {
                    ImagesNum imagesNum = new ImagesNum(index, webImages);

                    RxBus.getInstance().post(new DataClickEvent<>(null, imagesNum));

                }, Throwable::printStackTrace);


    }


}
