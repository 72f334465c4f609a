/*
 * Retrofit declaration of client authentication: posts a map as form-encoded fields to
 * client/authc and emits the wrapped AppInfo.
 */
package com.dramedex.jnzx;

import com.dramedex.lib.ZwResult;
import com.dramedex.lib.event.AppInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ClientTokenApi {

    @FormUrlEncoded
    @POST("client/authc")
    Observable<ZwResult<AppInfo>> loginApp(
            @FieldMap Map<String, String> params
    );

}
