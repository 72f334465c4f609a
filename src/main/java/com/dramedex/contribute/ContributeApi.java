/*
 * Retrofit service for the contribute module. It covers the column list, paged contribution and
 * reply lists, posting a contribution with images, toggling a like, replying, reviewing
 * contributions and replies, and listing the user's own contributions. Every call returns an
 * Observable of ZwResult that carries the server message and payload, and the request is only made
 * once it is subscribed. The paged lists take an offset query. The two user list methods share one
 * path, with myContributeList adding column and offset filters.
 */
package com.dramedex.contribute;

import com.dramedex.contribute.model.CColumn;
import com.dramedex.contribute.model.Contribute;
import com.dramedex.contribute.model.Reply;
import com.dramedex.lib.ZwResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Instances are obtained through RetrofitManager.getApi(ContributeApi.class). Path parameters are
 * put into the URL and Query parameters into the query string. The reply call sends form fields,
 * and pubContribute sends multipart parts with an array of image parts.
 */
public interface ContributeApi {

    /**
     * 投递栏目列表
     */
    @GET("config/contribute")
    Observable<ZwResult<List<CColumn>>> contributeColumnList();

    /**
     * 投递列表
     */
    @GET("contribute/list/{column_id}")
    Observable<ZwResult<List<Contribute>>> contributelist(@Path("column_id") int column_id,
                                                          @Query("offset") int offset);

    /**
     * 投递
     */
    @Multipart
    @POST("user/contribute")
    Observable<ZwResult<Integer>> pubContribute(@Part("columnid") int columnid,
                                                @Part("content") String content, @Part MultipartBody.Part[] imgs);

    /**
     * 点赞或取消
     */
    @POST("user/contribute/like")
    Observable<ZwResult<Integer>> addOrRemoveLike(@Query("cid") int cid);

    /**
     * 回复
     *
     * @param cid     投递的id
     * @param content 回复内容
     */
    @FormUrlEncoded
    @POST("user/contribute/reply")
    Observable<ZwResult<Integer>> reply(@Field("cid") int cid, @Field("content") String content);

    /**
     * 回复列表
     */
    @GET("contribute/rlist/{contribute_id}")
    Observable<ZwResult<List<Reply>>> replylist(@Path("contribute_id") int contribute_id,
                                                @Query("offset") int offset);

    /**
     * 审核投递
     */
    @POST("user/reviewc/{contribute_id}")
    Observable<ZwResult<Integer>> reviewContribute(@Path("contribute_id") Integer contribute_id, @Query("state") Integer state);

    /**
     * 审核回复
     */
    @POST("user/reviewr/{reply_id}")
    Observable<ZwResult<Integer>> reviewReply(@Path("reply_id") Integer reply_id, @Query("state") Integer state);

    /**
     * 获取用户投稿列表
     */
    @GET("user/contribute/list")
    Observable<ZwResult<List<Contribute>>> userContributesList();

    /**
     * 根据栏目id获取用户投稿列表
     */
    @GET("user/contribute/list")
    Observable<ZwResult<List<Contribute>>> myContributeList(@Query("column_id") int column_id, @Query("offset") int offset);
}
