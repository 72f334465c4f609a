/*
 * Retrofit service interface for the user module: each method maps one HTTP call to an RxJava
 * Observable whose item wraps the body in ZwResult, which the delegates unwrap through
 * RxUtil.CheckWithParse.
 */
package com.dramedex.user;

import com.dramedex.lib.ZwResult;
import com.dramedex.user.model.Collect;
import com.dramedex.user.model.Comment;
import com.dramedex.user.model.UserDetail;
import com.dramedex.zw.model.DbEnum;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserApi {

    @GET("user/detail")
    Observable<ZwResult<UserDetail>> getUserDetail();

    @Headers("Content-Type: application/json")
    @PUT("user/detail")
    Observable<ZwResult<UserDetail>> updateUserDetail(
            @Body UserDetail userDetail
    );


    @GET("user/collects")
    Observable<ZwResult<List<Collect>>> userCollectsList();


    @GET("user/comments")
    Observable<ZwResult<List<Comment>>> userCommentsList();

    /**
     * newsid fills the path segment and dbEnum becomes the db query parameter, so id 42 requests
     * news/comments/42 with a db value appended as a query.
     */
    @GET("news/comments/{newsid}")
    Observable<ZwResult<List<Comment>>> newsCommentsList(@Path("newsid") long newsid, @Query("db") DbEnum dbEnum);


    @POST("user/logout")
    Observable<ZwResult> userLogout();
}
