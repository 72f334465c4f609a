/*
 * Shows one web page described by an IWeb parcelable. newInstance stores the IWeb in the arguments
 * and attaches the listener. onBindView registers two JavaScript bridges and then calls load,
 * which reads the URL, loads network URLs in the WebView, hands other schemes to the system, and
 * pops when there is no URL. A WebDownLoadEvent for this URL sets toBePop, and the next
 * onSupportVisible pops the parent delegate, so the enclosing screen closes once this page becomes
 * visible again after such an event.
 */
package com.dramedex.zw.delegate;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.dramedex.lib.config.ConfigKeys;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.delegate.BaseDelegate;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.image.JsInterfaceImages;
import com.dramedex.lib.utils.ActivityUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.lib.web.BaseWebDelegate;
import com.dramedex.lib.web.IWeb;
import com.dramedex.lib.web.WebDownLoadEvent;
import com.dramedex.lib.web.WebListener;
import com.dramedex.zw.web.JsInterfaceZwBz;

public class IWebDelegate extends BaseWebDelegate {

    public IWeb iWeb;
    /**
     * Set by a matching WebDownLoadEvent and consumed in onSupportVisible.
     */
    public boolean toBePop = false;
    public JsInterfaceZwBz jsInterfaceZw;


    public static IWebDelegate newInstance(IWeb iWeb, WebListener listener) {
        final Bundle bundle = new Bundle();
        BundleUtil.saveParcelable(bundle, ArgsType.WEBINFO, iWeb);
        final IWebDelegate webDelegate = new IWebDelegate();
        webDelegate.setWebListener(listener);
        webDelegate.setArguments(bundle);
        return webDelegate;
    }

    @SuppressLint("CheckResult")
    private void load(Bundle bundle) {
        if (bundle != null) {
            iWeb = BundleUtil.getParcelable(bundle, ArgsType.WEBINFO);
        }

        if (iWeb != null && !TextUtils.isEmpty(iWeb.getWebUrl())) {
            // url is set before subscribing because the event filter compares against it.
            super.url = iWeb.getWebUrl();

            RxBus.getInstance().toObservable(WebDownLoadEvent.class)
                    .doOnSubscribe(this::addDispose)
                    .filter(event -> TextUtils.equals(url, event.getUrl()))
                    .filter(s -> getParentFragment() instanceof BaseDelegate)
                    .subscribe(webDownLoadEvent -> toBePop = true, Throwable::printStackTrace);

            // isNetworkUrl accepts http and https; anything else, such as a tel: URI, goes to
            // ActivityUtil.systemActionView as a parsed Uri.
            if (URLUtil.isNetworkUrl(url)) {
                getWebView().loadUrl(url);
            } else {
                ActivityUtil.systemActionView(getContext(), Uri.parse(url));
            }
        } else {
            // With no IWeb or an empty URL, this fragment pops itself.
            pop();
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        jsInterfaceZw = ZwSDK.getConfig(ConfigKeys.JAVASCRIPT_INTERFACE);
        jsInterfaceZw.setDelegate(this);

        // Page scripts reach these objects as window.ZwJs and window.ZwJsImages; both are added
        // before load, so the first page already has them.
        getWebView().addJavascriptInterface(jsInterfaceZw, "ZwJs");
        getWebView().addJavascriptInterface(new JsInterfaceImages(), "ZwJsImages");
        load(getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if onBindView never set it.
        if (jsInterfaceZw != null) {
            jsInterfaceZw.release();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (toBePop) {
            // The flag is cleared before popping, so one event causes one pop.
            toBePop = false;
            Fragment parent = getParentFragment();
            if (parent instanceof BaseDelegate) {
                ((BaseDelegate) parent).pop();
            }
        }
    }
}
