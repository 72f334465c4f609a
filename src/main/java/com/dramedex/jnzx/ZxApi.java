/*
 * Retrofit declarations for member features: profile read, edit and avatar upload, sign state and
 * sign-in or leave, the democracy list, paged score ranking and action scores, column
 * configuration per module, and scan sign-in. Every call returns an Observable of ZwResult, and
 * the sign and member paths are shared between GET and POST methods.
 */
package com.dramedex.jnzx;

import com.dramedex.im.model.Member;
import com.dramedex.jnzx.democracy.Democracy;
import com.dramedex.jnzx.model.ActionScoreWithTotal;
import com.dramedex.jnzx.model.ColumnVo;
import com.dramedex.jnzx.model.ScoreRankMy;
import com.dramedex.jnzx.model.SignColumn;
import com.dramedex.lib.ZwResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ZxApi {
    @GET("zxwy/member")
    Observable<ZwResult<Member>> getMemberDetail();
    /**
     * Profile edits travel in the URL query string built from the map, not in a request body.
     */
    @POST("zxwy/member")
    Observable<ZwResult<Integer>> modMemberInfo(@QueryMap Map<String, String> params);
    /**
     * Sends one multipart part; the caller builds the part, including its field name and file
     * body.
     */
    @Multipart
    @POST("zxwy/member/avatar")
    Observable<ZwResult<Integer>> modMemberAvatar(@Part MultipartBody.Part avatar);
    @GET("zxwy/sign")
    Observable<ZwResult<List<SignColumn>>> getSignState();

    /**
     * 签到或请假
     * @param id 委员动态列表id
     * @param leave true 请假；false 签到
     * @param reason 请假原因
     */
    @POST("zxwy/sign")
    Observable<ZwResult<Integer>> postSignOrLeave(@Query("id") Integer id,
                                                  @Query("leave") boolean leave,
                                                  @Query("reason") String reason);

    @GET("zxwy/democracy")
    Observable<ZwResult<List<Democracy>>> getDemocracy();

    /**
     * offset is passed through as a query parameter for paging; this interface does not compute
     * it.
     */
    @GET("zxwy/rank1")
    Observable<ZwResult<ScoreRankMy>> getScoreRank(@Query("offset") int offset);

    @GET("zxwy/scores")
    Observable<ZwResult<ActionScoreWithTotal>> getActionScores(@Query("offset") int offset);

    /**
     * The module string is substituted into the path segment and URL-encoded by Retrofit.
     */
    @GET("config/module/{module}")
    Observable<ZwResult<List<ColumnVo>>> module(@Path("module") String module);

    /**
     * 扫码签到
     */
    @GET("zxwy/scan")
    Observable<ZwResult<String>> scan(@QueryMap Map<String, String> params);
}
