/*
 * Declares the Retrofit endpoints for phone verification codes, registration or reset, login,
 * password change and a session check, each returning an RxJava Observable of a ZwResult wrapper.
 * regCode and verifyCode send their values as URL query parameters, while regFunc, login and chpwd
 * send form-encoded bodies. regFunc takes its path segment from the RegFuncEnum value, so one
 * method posts to a different path per enum value. checkUserInfo sends no parameters at all.
 */
package com.dramedex.reg;

import com.dramedex.lib.ZwResult;
import com.dramedex.reg.model.RegFuncEnum;
import com.dramedex.zw.dao.UserInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RegApi {

    /**
     * 验证码
     */
    @POST("reg/code")
    Observable<ZwResult<Integer>> regCode(
            @Query("phone") String phone);

    /**
     * 验证结果
     */
    @POST("reg/verify")
    Observable<ZwResult<String>> verifyCode(
            @Query("phone") String phone,
            @Query("code") String code);

    /**
     * 注册/重置
     */
    @FormUrlEncoded
    @POST("reg/{func}")
    Observable<ZwResult<Object>> regFunc(
            @Path("func") RegFuncEnum func,
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("token") String token);


    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("login")
    Observable<ZwResult<UserInfo>> login(@Field("phone") String phone,
                                         @Field("password") String password,
                                         @Field("timestamp") long timestamp);


    /**
     * 修改登录密码
     */
    @FormUrlEncoded
    @POST("user/chpwd")
    Observable<ZwResult<Object>> chpwd(@Field("password") String pwd_origin,
                                       @Field("password1") String pwd_new);

    /**
     * 检查用户存在
     */
    @POST("user/checku")
    Observable<ZwResult<UserInfo>> checkUserInfo();
}
