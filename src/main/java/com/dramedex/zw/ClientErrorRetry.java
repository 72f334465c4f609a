/*
 * Handler for retryWhen that reacts to a ClientTokenException by clearing the stored client token,
 * fetching a new one from the observable registered under ConfigKeys.CLIENT_TOKEN_OBSERVABLE, and
 * saving it. It then emits a value so that the failed request is resubscribed. Other errors pass
 * through unchanged. The static tokenLoading flag is shared by every instance, so while one
 * refresh runs, other failing streams wait one second and retry instead of starting a second
 * refresh.
 */
package com.dramedex.zw;

import android.text.TextUtils;

import com.dramedex.lib.ZwResult;
import com.dramedex.lib.config.ConfigKeys;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.event.AppInfo;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.VersionEvent;
import com.dramedex.lib.exception.ApiException;
import com.dramedex.lib.exception.ClientTokenException;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.zw.result.ResultEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ClientErrorRetry implements Function<Observable<Throwable>, ObservableSource<?>> {

    /**
     * Refresh budget, decremented once per token response. With 0, one refresh is tried; the next
     * token error after it is passed on, because the count is then -1.
     */
    public int retryTimes;
    /**
     * Static, so it is shared across all streams. It is set when a refresh is subscribed and
     * cleared by doFinally after success, error or disposal.
     */
    public static boolean tokenLoading = false;

    public ClientErrorRetry(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) {
        return throwableObservable.flatMap(throwable -> {
            if (throwable instanceof ClientTokenException) {
                if (retryTimes < 0) {
                    return Observable.error(throwable);
                }

                // Waiting does not use up retryTimes, so a stream may retry once a second for as
                // long as another refresh is running.
                if (tokenLoading) {
                    return Observable.just(1).delay(1, TimeUnit.SECONDS);
                }

                Observable<ZwResult<AppInfo>> observable = ZwSDK.getConfig(ConfigKeys.CLIENT_TOKEN_OBSERVABLE);

                // markTokenLoading, the outermost doOnSubscribe, runs on the subscribing thread
                // before subscribeOn moves the work to io. removeClientToken runs when the token
                // request itself is subscribed, so the old token is gone before the new one is
                // requested.
                return observable.doOnSubscribe(ClientErrorRetry::removeClientToken)
                        .flatMap(result -> {
                            retryTimes--;
                            int status = result.getStatus();
                            // A version failure posts a VersionEvent carrying the result data and
                            // still ends in an ApiException, as does a success with an empty
                            // token.
                            if (status == ResultEnum.CLIENT_AUTHC_FAIL_VERSION.getCode()) {
                                RxBus.getInstance().post(new VersionEvent(result.getData()));
                            } else if (status == ResultEnum.SUCCESS.getCode()) {
                                String clientToken = result.getToken();
                                if (!TextUtils.isEmpty(clientToken)) {
                                    SpUtil.putString(SpType.CLIENT_TOKEN, clientToken);
                                    return Observable.just(1);
                                }
                            }
                            return Observable.error(new ApiException(result));
                        })
                        .subscribeOn(Schedulers.io())
                        .doFinally(ClientErrorRetry::resetTokenLoading)
                        .doOnSubscribe(ClientErrorRetry::markTokenLoading);
            }
            return Observable.error(throwable);
        });
    }

    /**
     * token登陆完成
     */
    public static void resetTokenLoading() throws Exception {
        tokenLoading = false;
    }

    /**
     * 移除client token
     */
    public static void removeClientToken(Disposable disposable) throws Exception {
        SpUtil.remove(SpType.CLIENT_TOKEN);
    }

    /**
     * 标记正在登陆
     */
    public static void markTokenLoading(Disposable disposable) throws Exception {
        tokenLoading = true;
    }
}
