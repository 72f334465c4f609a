/*
 * Hosts a MyWebview as this page's layout and answers the page's geolocation prompts. setLayout
 * calls initRootView, which builds the view, registers this object for location prompts and hands
 * on any WebListener set earlier. A prompt stores its origin and callback and shows a dialog that
 * is built once and reused; the permission outcome methods then answer the stored callback.
 * Visibility pauses and resumes the view, back steps through its history, and onDestroy detaches
 * and destroys it.
 */
package com.dramedex.lib.web;

import android.annotation.SuppressLint;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;

import com.dramedex.lib.delegate.PermissionDelegate;
import com.dramedex.lib.utils.AlertUtil;
import com.dramedex.lib.utils.ToastUtil;

/**
 * webView 基类
 */
public abstract class BaseWebDelegate extends PermissionDelegate implements LocationListener {

    public MyWebview mWebView = null;
    public AlertDialog locationAlertDialog;
    public GeolocationPermissions.Callback callback;
    public String url;
    public String origin;
    public WebListener webListener;

    /**
     * Grants the stored request with retain set to true, so the grant is remembered for that
     * origin; does nothing if no prompt has arrived yet.
     */
    @Override
    public void getLocationPermission() {
        // 日志信息，未输出
        new StringBuilder("getLocationPermission: ").append(Thread.currentThread()).toString();
        if (callback != null) {
            callback.invoke(origin, true, true);
        }
    }

    public String getUrl() {
        return url;
    }

    public MyWebview getWebView() {
        return mWebView;
    }

    @SuppressLint("CheckResult")
    public View initRootView() {
        mWebView = new MyWebview(getProxyActivity());

        mWebView.setLocationListener(this);

        mWebView.setWebListener(webListener);
        return mWebView;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Consumes the back press while the web view has history; only when it cannot go back does
        // the default handling run.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            ViewParent viewParent = mWebView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            // 日志信息，未输出
            new StringBuilder("onDestroy: ").append(mWebView).toString();
            mWebView.destroy();
            // Nulling the field lets the back, visibility and listener methods skip the view once
            // it is gone.
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setWebListener(null);
    }

    @Override
    public void onGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
        this.origin = origin;
        this.callback = callback;
        // 日志信息，未输出
        new StringBuilder("onGeolocationPrompt locationAlertDialog: ").append(locationAlertDialog).toString();
        // Built on the first prompt and reused afterwards; the allow button starts the
        // permission-checked location flow, while the deny button and cancelling the dialog both
        // refuse without remembering the choice.
        if (locationAlertDialog == null) {
            locationAlertDialog = AlertUtil.build(getContext(), "位置信息", "允许获取您的地理位置信息吗?", (dialog, which) -> startLocationWithCheck(),
                    (dialog, which) -> callback.invoke(origin, false, false));
            locationAlertDialog.setOnCancelListener(dialog -> callback.invoke(origin, false, false));
        }
        locationAlertDialog.show();
    }

    @Override
    public void onLocationPermissionDenied() {
        // 日志信息，未输出
        new StringBuilder("onLocationPermissionDenied: ").append(Thread.currentThread()).toString();
        ToastUtil.show("位置权限已被禁用");
        // Refuses without retaining the answer, so the origin is not remembered as denied.
        if (callback != null) {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public Object setLayout() {
        return initRootView();
    }

    /**
     * Stored so initRootView can hand it to a view created later, and forwarded at once when the
     * view already exists.
     */
    public void setWebListener(WebListener webListener) {
        this.webListener = webListener;
        if (mWebView != null) {
            mWebView.setWebListener(webListener);
        }
    }
}
