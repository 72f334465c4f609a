/*
 * Collects RxJava transformers for network results and threading. CheckWithoutParse turns a
 * ZwResult with a non-success status into an error, and routes a client-token failure through
 * ClientErrorRetry so the request is repeated after a token refresh. CheckWithParse builds on it
 * and emits only the result's data. The remaining transformers set which threads subscription and
 * delivery run on, show a loading indicator for the life of a request, or thin out fast repeated
 * events.
 */
package com.dramedex.zw;

import android.content.Context;

import com.dramedex.lib.ZwResult;
import com.dramedex.lib.activity.ICompositeDisposable;
import com.dramedex.lib.delegate.BaseDelegate;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserUpdateEvent;
import com.dramedex.lib.exception.ApiException;
import com.dramedex.lib.exception.ClientTokenException;
import com.dramedex.lib.loader.ZwLoader;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.result.ResultEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxUtil {

    public static final String TAG = "zw-RxUtil";

    public static <T> ObservableTransformer<ZwResult<T>, T> CheckWithParse() throws ApiException {
        return CheckWithParse(true, true);
    }

    public static <T> ObservableTransformer<ZwResult<T>, T> CheckWithParse(boolean hasToken) throws ApiException {
        return CheckWithParse(hasToken, true);
    }

    public static <T> ObservableTransformer<ZwResult<T>, T> CheckWithParse(boolean hasToken,
                                                                           boolean isNotify) throws ApiException {
        // RxJava's map does not accept null, so a successful result whose data is null ends this
        // stream with a NullPointerException.
        return zwResultObservable ->
                zwResultObservable.compose(CheckWithoutParse(hasToken, isNotify))
                        .map(ZwResult::getData);
    }

    public static <T> ObservableTransformer<ZwResult<T>, ZwResult<T>> CheckWithoutParse() throws ApiException {
        return CheckWithoutParse(true, true);
    }

    public static <T> ObservableTransformer<ZwResult<T>, ZwResult<T>> CheckWithoutParse(boolean hasToken,
                                                                                        boolean isNotify)
            throws ApiException {
        // Each application builds a new ClientErrorRetry with budget 0, so a composed stream gets
        // one token refresh. Each resubscription it triggers runs the deferred upstream again,
        // repeating the request after the new token is stored.
        return zwResultObservable ->
                Observable.defer(() -> zwResultObservable)
                        .flatMap(result -> {
                            int status = result.getStatus();
                            if (status == ResultEnum.SUCCESS.getCode()) {
                                return Observable.just(result);
                            } else {
                                ApiException exception;
                                // Only this status becomes a ClientTokenException, the one error
                                // type that ClientErrorRetry refreshes and retries on.
                                if (status == ResultEnum.CLIENT_AUTHC_FAIL.getCode()) {
                                    exception = new ClientTokenException(result);
                                } else {
                                    // With isNotify true, a user error on a device with a cached
                                    // user first posts a UserUpdateEvent carrying null, and then
                                    // fails the stream.
                                    if (ResultEnum.isUserError(status) && isNotify) {
                                        if (UserUtil.hasCache()) {
                                            // 关掉用户的登陆
                                            RxBus.getInstance().post(new UserUpdateEvent(null));
                                        }
                                    }
                                    exception = new ApiException(result);
                                }
                                return Observable.error(exception);
                            }
                        })
                        .retryWhen(new ClientErrorRetry(0))
                        .subscribeOn(Schedulers.io());
    }

    /**
     * Keeps subscription, delivery and disposal all on io, for chains that do not touch views.
     */
    public static <T> ObservableTransformer<T, T> IoSchedulers() {
        return upstream -> upstream
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * Runs the work on io, delivers results on the main thread, and also disposes on io.
     */
    public static <T> ObservableTransformer<T, T> defaultSchedulers() {
        return upstream -> upstream
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single counterpart of defaultSchedulers.
     */
    public static <T> SingleTransformer<T, T> defaultSingleSchedulers() {
        return upstream -> upstream
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The inner subscribeOn(io) is nearest the source, so the request runs on io. The outer
     * subscribeOn(mainThread) makes the doOnSubscribe step run on the main thread, where the
     * loader can be shown. The disposable goes to delegate so disposing it ends the request, and
     * doFinally stops the loader after completion, error or disposal.
     */
    public static <T> ObservableTransformer<T, T> loading(ICompositeDisposable delegate, Context context) {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    delegate.addDispose(disposable);
                    ZwLoader.showLoading(context);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(ZwLoader::stopLoading);
    }

    public static <T> ObservableTransformer<T, T> loading(BaseDelegate delegate) {
        return loading(delegate, delegate.getContext());
    }

    /**
     * Passes the first item of each 500 ms window and drops the rest, then delays each passed item
     * by 300 ms on the computation scheduler. For example, items at 0, 200 and 600 ms come out at
     * 300 and 900 ms.
     */
    public static <T> ObservableTransformer<T, T> throttleDelay() {
        return upstream -> upstream
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .delay(300, TimeUnit.MILLISECONDS);
    }
}
