/*
 * Declares the Retrofit endpoints for the news module. Each method returns an RxJava Observable
 * wrapping its payload in a ZwResult, so the request runs only when a caller subscribes. Paths are
 * relative to the base URL of the Retrofit instance that implements this interface. Endpoints that
 * address one news item take a long id plus a DbEnum, sent as the "db" query or form field, so the
 * id is always paired with its source. Only pubComment sends a form body, which is why it alone
 * carries @FormUrlEncoded.
 */
package com.dramedex.hoge;

import com.dramedex.hoge.model.Study;
import com.dramedex.lib.ZwResult;
import com.dramedex.zw.dao.hoge.Detail;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.dao.hoge.Special;
import com.dramedex.zw.model.Column;
import com.dramedex.zw.model.DbEnum;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * newsByColumnId pages through a column with the "offset" query, which is filled from the lastid
 * argument. collectNews and collectStatus use the same path and differ only in POST versus GET.
 */
public interface HogeApi {

    /**
     * 获取学习数据
     */
    @GET("zxwy/study")
    Observable<ZwResult<Study>> getStudy();

    /**
     * 栏目信息
     */
    @GET("config/main")
    Observable<ZwResult<List<Column>>> selectMainColumnList();

    /**
     * 热点关键字
     */
    @GET("news/keywords")
    Observable<ZwResult<List<String>>> keywords();

    /**
     * 某一栏目下的置顶列表
     *
     * @param column_id 所属栏目id
     */
    @GET("news/column/{column_id}/slider")
    Observable<ZwResult<List<News>>> sliderByColumnId(@Path("column_id") int column_id);

    /**
     * 获取新闻列表
     *
     * @param column_id 所属栏目id
     * @param lastid    偏移量
     */
    @GET("news/column/{column_id}")
    Observable<ZwResult<List<News>>> newsByColumnId(@Path("column_id") int column_id, @Query("offset") int lastid);

    /**
     * 新闻详情
     */
    @GET("news/detail/{id}")
    Observable<ZwResult<Detail>> detailById(@Path("id") long id, @Query("db") DbEnum dbEnum);

    /**
     * 新闻专题列表
     *
     * @param special_id 新闻专题id
     */
    @GET("news/special/{special_id}")
    Observable<ZwResult<List<Special>>> specialListById(@Path("special_id") int special_id);

    /**
     * 收藏/取消
     */
    @POST("user/collect/{news_id}")
    Observable<ZwResult<Integer>> collectNews(@Path("news_id") long newsid, @Query("db") DbEnum dbEnum);

    /**
     * 查看当前新闻收藏状态
     */
    @GET("user/collect/{news_id}")
    Observable<ZwResult<Integer>> collectStatus(@Path("news_id") long newsid, @Query("db") DbEnum dbEnum);

    /**
     * 查询评论数
     */
    @GET("news/comments/count")
    Observable<ZwResult<Integer>> newsCommentCount(@Query("newsid") long newsid, @Query("db") DbEnum dbEnum);

    /**
     * 发表评论
     */
    @FormUrlEncoded
    @POST("user/comment")
    Observable<ZwResult<Integer>> pubComment(@Field("newsid") long newsid, @Field("content") String content,
                                             @Field("db") DbEnum dbEnum);

    /**
     * s 查询新闻
     */
    @GET("news/search")
    Observable<ZwResult<List<News>>> searchNews(@Query("s") String s);

}
