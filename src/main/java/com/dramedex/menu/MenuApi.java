/*
 * Retrofit endpoints for the menu module, each returning an RxJava Observable of a ZwResult
 * wrapper.
 */
package com.dramedex.menu;

import com.dramedex.lib.ZwResult;
import com.dramedex.zw.dao.menu.MenuData;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MenuApi {

    /**
     * Uploads one multipart part as the user avatar; the wrapped result carries a String payload.
     */
    @Multipart
    @POST("user/avatar")
    Observable<ZwResult<String>> avatar(@Part MultipartBody.Part part);

    /**
     * 读取所有菜单
     */
    @GET("config/menu")
    Observable<ZwResult<List<MenuData>>> menuItemList();
}
