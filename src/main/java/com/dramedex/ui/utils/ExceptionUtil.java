/*
 * Turns a failure from a network or parsing call into user feedback. stateView picks a message by
 * exception type, shows it as a toast and, when a StatefulLayout is given, switches that layout to
 * an offline or error state wired to the retry listener. handle is the toast-only form, and toast
 * posts the throwable to the Android main thread before calling handle.
 */
package com.dramedex.ui.utils;

import android.annotation.SuppressLint;
import android.view.View;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.exception.ApiException;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.ui.R;
import com.dramedex.views.stf.StatefulLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ExceptionUtil {


    /**
     * Declared to throw so it fits the RxJava consumer passed to subscribe in toast.
     */
    public static void handle (Throwable e) throws Exception {
        stateView(e, null, null);
    }

    public static void stateView(Throwable e, StatefulLayout sf, View.OnClickListener requestDataRetry) {
        e.printStackTrace();

        // Branches are tried in order and only the first matching type is reported; HTTP, connect,
        // unknown-host and timeout failures use showOffline, the rest use showError.
        if (e instanceof HttpException) {
            //     HTTP错误
            int code = ((HttpException) e).code();

            // The status code is appended to the text, e.g. a 404 response shows the ui_ex_http
            // string followed by 404.
            ToastUtil.show(ZwSDK.getAppContext().getString(R.string.ui_ex_http) + code);
            if(sf != null)
            	sf.showOffline(ZwSDK.getAppContext().getString(R.string.ui_ex_http) + code, requestDataRetry);

        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            //   连接错误
        	ToastUtil.show(R.string.ui_ex_connect);
            if(sf != null)
            	sf.showOffline(R.string.ui_ex_connect, requestDataRetry);

        } else if (e instanceof SocketTimeoutException) {
            //  连接超时
        	ToastUtil.show(R.string.ui_ex_socket_timeout);
            if(sf != null)
            	sf.showOffline(R.string.ui_ex_socket_timeout, requestDataRetry);

        } else if (e instanceof ApiException) {
        	ToastUtil.show(e);
            if(sf != null)
            	sf.showError(R.string.ui_ex_api, requestDataRetry);

        } else if (e instanceof JsonProcessingException) {
        	ToastUtil.show(R.string.ui_ex_json_parse);
            if(sf != null)
            	sf.showError(R.string.ui_ex_json_parse, requestDataRetry);

        } else {
        	// If the throwable has no message, string concatenation appends the word null.
        	ToastUtil.show(ZwSDK.getAppContext().getString(R.string.ui_ex_unknown)+ e.getMessage());
            if(sf != null)
            	sf.showError(ZwSDK.getAppContext().getString(R.string.ui_ex_unknown) + e.getMessage(), requestDataRetry);
        }

    }

    @SuppressLint("CheckResult")
    public static void toast(Throwable e) {
        // The handler runs after observeOn, on the main thread, so toast can be called from any
        // thread.
        Observable.just(e).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ExceptionUtil::handle);
    }
}
