/*
 * Builds the one shared OkHttpClient the network layer uses. It has a 30 MiB disk cache, 6-second
 * timeouts and an interceptor that adds stored tokens to requests sent to the configured API. The
 * client is built while the class initialises, using ZwSDK's app context and config, so ZwSDK must
 * be set up before this class is first touched. The token interceptor is added first, and an
 * optional interceptor from config is added after it.
 */
package com.dramedex.lib.net;

import android.text.TextUtils;

import com.dramedex.lib.config.ConfigKeys;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkhttpManager {

    public static final String UA = "dramedex_zw";
    /**
     * Rewrites a request only when all of these hold: a client token is stored, the scheme is http
     * or https, the host equals API_HOST, and the first path segment equals API_PATH. For example,
     * with API_PATH "v1", a request to the API host at /v1/list gets zw_client_token appended,
     * plus zw_user_token when a user token is stored.
     */
    public static final Interceptor TokenInterceptor = chain -> {
        Request request = chain.request();
        if(SpUtil.hasKey(SpType.CLIENT_TOKEN)){
            HttpUrl httpUrl = request.url();
            final String schema = httpUrl.scheme();
            final String host = httpUrl.host();
            final List<String> paths = httpUrl.pathSegments();
            if(paths.size() > 0){
                final String path = paths.get(0);
                if(TextUtils.equals(schema, "http") || TextUtils.equals(schema, "https")){
                    if(TextUtils.equals(host, ZwSDK.getConfig(ConfigKeys.API_HOST))){
                        if(TextUtils.equals(path, ZwSDK.getConfig(ConfigKeys.API_PATH))){
                            HttpUrl.Builder builder = request.url().newBuilder()
                                    .addQueryParameter("zw_client_token", SpUtil.getString(SpType.CLIENT_TOKEN));
                            // The user token is optional. Requests made without a stored user
                            // token carry only the client token.
                            if(SpUtil.hasKey(SpType.USER_TOKEN))
                                builder.addQueryParameter("zw_user_token", SpUtil.getString(SpType.USER_TOKEN));
                            httpUrl = builder.build();
                            httpUrl.toString();
                            // header() replaces any User-Agent the caller set, so token-bearing
                            // requests always carry UA.
                            Request tokenRequest = request.newBuilder()
                                    .url(httpUrl)
                                    .header("User-Agent", UA)
                                    .build();
                            try {
                                return chain.proceed(tokenRequest);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Any request that fails one of the checks above is passed on unchanged.
        return chain.proceed(request);
    };
    public static OkHttpClient okHttpClient = buildOkhttpClient();

    public static OkHttpClient buildOkhttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder
                .cache(new Cache(new File(ZwSDK.getAppContext().getCacheDir(), "zw_http_cache"), 30 * 1024 * 1024))
                .connectTimeout(6, TimeUnit.SECONDS)
                .readTimeout(6, TimeUnit.SECONDS)
                .writeTimeout(6, TimeUnit.SECONDS)
                .addInterceptor(TokenInterceptor);
        // Because this interceptor is added after TokenInterceptor, it receives the request after
        // the tokens and User-Agent have been added.
        final Interceptor interceptor = ZwSDK.getConfig(ConfigKeys.INTERCEPTOR);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        return builder.build();
    }

    public static OkHttpClient getClient() {
        return okHttpClient;
    }

}
