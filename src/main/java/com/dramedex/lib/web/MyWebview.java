/*
 * A WebView configured once in its constructor and wired to its host through two listeners. The
 * chrome client turns JavaScript alerts and confirms into native dialogs, forwards geolocation
 * prompts to the LocationListener and reports progress, title and completion to the WebListener.
 * The view client intercepts resource requests so that paths on REQUEST_HOST and one font path are
 * served from the app's assets and image URLs are fetched through the shared OkHttp client; link
 * clicks are routed by hit-test type and scheme to the WebListener or to ActivityUtil. destroy
 * clears both listeners and detaches before the platform teardown.
 */
package com.dramedex.lib.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dramedex.lib.R;
import com.dramedex.lib.net.OkhttpManager;
import com.dramedex.lib.utils.ActivityUtil;
import com.dramedex.lib.utils.file.MimeUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Request;
import okhttp3.ResponseBody;

public class MyWebview extends WebView {

    /**
     * Requests to this host are answered from assets, using the URL path minus its leading slash
     * as the asset name.
     */
    public static final String REQUEST_HOST = "app.example";
    public static final String TAG = "zw-" + MyWebview.class.getSimpleName();

    public Context context;

    public LocationListener locationListener;
    public WebListener webListener;
    /**
     * Last reported load progress, used to drop repeated values; reset to 0 when a page starts.
     */
    public int progress;


    public MyWebview(Context context) {
        this(context, null);
    }

    public MyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebSetting();
    }

    /**
     * Long-click handler returning true, which consumes every long press so the view's default
     * long-press handling does not run.
     */
    public static boolean acceptView(View view) {
        return true;
    }

    /**
     * Runs from the constructor, so the listener fields are still null here; the clients below
     * read them at call time, which is why later setters take effect.
     */
    public void initWebSetting() {
        // 移除系统默认注入的js接口，防止安全漏洞
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        // 关闭 webview 调试
        WebView.setWebContentsDebuggingEnabled(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = getSettings();
        settings.setSavePassword(false); // 不保存密码
        // LOAD_DEFAULT	(默认)根据 cache-control 决定是否从网络上取数据。
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);    // HTML5的数据库
        settings.setAppCacheEnabled(true);    // Application Caches 缓存 API
        settings.setSupportZoom(false);// 页面不可缩放
        settings.setBuiltInZoomControls(false);// 启用内置的缩放控制。若为false，则该 WebView不可缩放
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true); // 打开 JavaScript  执行权限js

        settings.setAllowFileAccess(false);// 禁止访问文件
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);// 不允许 file协议跨域请求
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false); // 不保存表单数据
        settings.setUseWideViewPort(true); // 支持 viewport 标签
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 隐藏 WebView 滚动条
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // 不加载混合内容: 安全页面中的非安全资源被拦截
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 关闭安全浏览服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        // 启用绘图缓存
        setDrawingCacheEnabled(true);

        setOnLongClickListener(MyWebview::acceptView);// 设置视图长按监听
        // 设置下载监听
        setDownloadListener(new WebDownLoadListener(context));

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // With no listener set the callback is not invoked.
                if (locationListener != null) {
                    locationListener.onGeolocationPrompt(origin, callback);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Non-cancelable dialog with one button, so the alert is only answered by confirm
                // when the user taps it; returning true tells WebView the alert is handled here.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ui_dialog);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.zw_ok, (dialog, which) -> result.confirm());
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ui_dialog);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.zw_ok, (dialog, which) -> result.confirm());
                builder.setNegativeButton(R.string.zw_cancel, (dialog, which) -> result.cancel());
                // Back or outside dismissal counts as cancel, so dismissing still answers the
                // page's confirm with false.
                builder.setOnCancelListener(dialog -> result.cancel());
                builder.create().show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Repeated values are ignored. Reaching 100 also fires onWebPageFinished, and
                // since progress is only reset in onPageStarted, a second 100 for the same load is
                // dropped too.
                if (MyWebview.this.progress == newProgress) {
                    return;
                }
                MyWebview.this.progress = newProgress;
                if (webListener != null) {
                    webListener.onWebProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        webListener.onWebPageFinished(view);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webListener != null) {
                    webListener.onWebReceivedTitle(view, title);
                }
            }
        });

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webListener != null) {
                    webListener.onWebPageStarted(view, url);
                }
                // Reset after notifying so the next page's progress, including its 100, is
                // reported even if it equals the last value.
                MyWebview.this.progress = 0;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Both overloads delegate to replace_shouldInterceptRequest; an IOException, such
                // as a failed image fetch, is printed and null returned, letting WebView load the
                // URL itself.
                WebResourceResponse response = null;
                try {
                    response = replace_shouldInterceptRequest(request.getUrl().toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                try {
                    response = replace_shouldInterceptRequest(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer platforms pass a request object, older ones only the URL; both overloads
                // share myShouldOverrideUrlLoading, with null for the request on the old path.
                String url = null;
                if (request != null) {
                    url = request.getUrl().toString();
                }
                return myShouldOverrideUrlLoading(view, url, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return myShouldOverrideUrlLoading(view, url, null);
            }
        });
    }

    private boolean myShouldOverrideUrlLoading(WebView view, String url, @Nullable WebResourceRequest request) {
        // A known hit-test type means the user touched something on the page, so the click goes
        // through the GET check and listener routing; with UNKNOWN_TYPE, network URLs load in
        // place (false) and any other scheme is handed to ActivityUtil.systemActionView and
        // blocked here (true).
        HitTestResult result = view.getHitTestResult();
        if (result != null && result.getType() != HitTestResult.UNKNOWN_TYPE) {
            return urlLoading_LOLLIPOP(url, request);
        }
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        // 非http|https协议处理
        ActivityUtil.systemActionView(getContext(), Uri.parse(url));
        return true;
    }

    /**
     * Returning null lets WebView fetch the URL normally. Example: a URL on REQUEST_HOST with path
     * /js/app.js is served from the asset js/app.js.
     */
    private WebResourceResponse replace_shouldInterceptRequest(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!URLUtil.isNetworkUrl(url)) { // 只处理http https eg:data:image/png
            return null;
        }
        String host = uri.getHost();
        String path = uri.getPath();
        List<String> pathSegments = uri.getPathSegments();
        // A URL with no path is not intercepted.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // 不处理favicon.ico
        if ("/favicon.ico".equals(path)) {
            return null;
        }
        // 获取网络文件的类型
        String type = MimeUtil.getType(url, null);
        String fileName;
        if ("portal.example".equals(host) && "/zw/fonts/bys.TTF".equals(path)) {
            // Drops the first path segment: segments zw, fonts, bys.TTF become the asset name
            // fonts/bys.TTF.
            fileName = Observable.fromIterable(pathSegments).skip(1).reduce((s, s2) -> s + '/' + s2).blockingGet();
        } else if (REQUEST_HOST.equals(host) && !TextUtils.isEmpty(path)) {
            fileName = path.substring(1);
        } else if (type != null && type.startsWith("image/")) {
            // 图片通过 OkHttp 加载
            Request request = new Request.Builder().url(url).build();
            // Blocking fetch whose body stream is returned as the resource; a failure throws
            // IOException up to shouldInterceptRequest.
            ResponseBody body = OkhttpManager.getClient().newCall(request).execute().body();
            if (body != null) {
                InputStream in = body.byteStream();
                return new WebResourceResponse(type, "utf-8", in);
            }
            return null;
        } else {
            return null;
        }
        // 从 assets 中读取本地文件
        return interceptRequestPath(fileName, type);
    }

    /**
     * A missing asset is printed and yields null, so WebView falls back to loading the URL from
     * the network.
     */
    private WebResourceResponse interceptRequestPath(String fileName, String type) {
        try {
            InputStream in = getContext().getAssets().open(fileName);
            return new WebResourceResponse(type, "utf-8", in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean urlLoading_LOLLIPOP(String url, @Nullable WebResourceRequest request) {
        String method;
        // 只处理 GET 请求
        if (request != null) {
            method = request.getMethod();
            if (method == null) {
                return false;
            }
            if ("get".equals(method.toLowerCase())) {
                return urlLoading(url);
            }
            return false;
        } else {
            return urlLoading(url);
        }
    }

    private boolean urlLoading(String url) {
        // 日志信息，未输出
        new StringBuilder("shouldOverrideUrlLoading2: ").append(webListener).toString();
        // Network URLs go to the listener's dealUrl, whose result decides whether loading is
        // stopped; without a listener, and for any other scheme, the URL goes to
        // ActivityUtil.systemActionView and its result is returned.
        if (webListener == null) {
            // 不设置处理 扔给手机处理
            return ActivityUtil.systemActionView(context, Uri.parse(url));
        }
        if (URLUtil.isNetworkUrl(url)) {
            return webListener.dealUrl(url);
        } else {
            return ActivityUtil.systemActionView(context, Uri.parse(url));
        }
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void setWebListener(WebListener webListener) {
        this.webListener = webListener;
    }

    /**
     * Clears listeners and context first so callbacks arriving during teardown find no listener,
     * then disables JavaScript, drops history and detaches from the parent before the platform
     * destroy.
     */
    @Override
    public void destroy() {
        webListener = null;
        locationListener = null;
        context = null;
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        removeAllViews();
        // Let go of the reference to the containing view group so that it may get GC'ed
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // Avoid further interaction with this WebView
        super.destroy();
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
    }

}
