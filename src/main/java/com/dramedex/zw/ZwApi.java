/*
 * Retrofit endpoints, relative to the client's base URL. Each returns an Observable of a ZwResult,
 * the input type that RxUtil's CheckWithParse and CheckWithoutParse transformers accept.
 */
package com.dramedex.zw;

import com.dramedex.lib.ZwResult;
import com.dramedex.lib.event.AppInfo;
import com.dramedex.views.wth.Weather;
import com.dramedex.zw.dao.CrashInfo;
import com.dramedex.zw.model.Side;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ZwApi {

    /**
     * 获取天气
     */
    @GET("addition/weather")
    Observable<ZwResult<Weather>> getWeather();

    /**
     * Returns the same ZwResult<AppInfo> shape that ClientErrorRetry reads from its token
     * observable.
     */
    @GET("config/appinfo")
    Observable<ZwResult<AppInfo>> selectAppInfo();

    /**
     * 查找找感兴趣的栏目
     */
    @GET("config/discovery")
    Observable<ZwResult<List<Side>>> selectDiscoverySideList();

    /**
     * 这个接口使用 Content-Type: application/json
     */
    @Headers({"Content-Type: application/json"})
    @POST("config/crash")
    Observable<ZwResult<Object>> reportCrash(@Body List<CrashInfo> crashInfos);
}
