/*
 * Declares the Retrofit endpoints of the IM backend. Each returns an RxJava Observable that emits
 * the response body wrapped in ZwResult, and callers get an implementation through
 * RetrofitManager.getApi and add their own scheduling and result checks.
 */
package com.dramedex.im;

import com.dramedex.im.model.ImDepartment;
import com.dramedex.im.model.ImGroup;
import com.dramedex.im.model.ImUserDetail;
import com.dramedex.im.model.contacts.ContactCategory;
import com.dramedex.lib.ZwResult;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.dao.Notice;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ImApi {

    @GET("im/contact")
    Observable<ZwResult<List<ImUserCache>>> getContact();

    @GET("zxwy/contacts1")
    Observable<ZwResult<List<ContactCategory>>> getContactCategory();

    @GET("im/departments")
    Observable<ZwResult<List<ImDepartment>>> getImDepartments();

    /**
     * pid, rid and mid are boxed, so passing null makes Retrofit leave that query parameter out of
     * the request. getNotices takes a primitive long, so start is always sent.
     */
    @GET("im/groups")
    Observable<ZwResult<List<ImGroup>>> getImGroups(@Query("pid") Integer pid);

    @GET("im/gusers")
    Observable<ZwResult<List<ImUserCache>>> getImGroupUsers(@Query("rid") String rid);

    @GET("im/udetail")
    Observable<ZwResult<ImUserDetail>> getImUserDetail(@Query("mid") Long mid);

    @GET("im/notices")
    Observable<ZwResult<List<Notice>>> getNotices(@Query("start") long ms);

    @GET("im/user")
    Observable<ZwResult<ImUserCache>> getImUser(@Query("mid") String mid);

    @POST("im/notice/r")
    Observable<ZwResult<Integer>> readNotice(@Query("id") Integer id);
}
