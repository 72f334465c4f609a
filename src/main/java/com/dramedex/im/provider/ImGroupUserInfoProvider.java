/*
 * Resolves a group member's nickname for RongIM synchronously. The user id is parsed as a long and
 * looked up in the local ImUserCache table, and any error there, including a non-numeric id, falls
 * back to a server request. The calling thread blocks in blockingSingle until one result arrives.
 * Any failure becomes a GroupUserInfo with a null nickname, which the method turns into null.
 */
package com.dramedex.im.provider;

import com.dramedex.im.ImApi;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.dao.ZwDao;

import io.reactivex.Observable;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;

public class ImGroupUserInfoProvider implements RongIM.GroupUserInfoProvider {
    
    public static final String TAG = "zw-im-group-provider";
    
    public BaseActivity activity;
    
    
    public ImGroupUserInfoProvider(BaseActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        
        if (activity != null && !activity.isFinishing()) {
            GroupUserInfo groupUserInfo =
                    Observable
                            .just(userId)
                            .map(Long::parseLong)
                            .map(id -> {
                                // If load returns null, RxJava 2's map rejects it with an error,
                                // which also leads to the server fallback.
                                return ZwDao.getDaoSession().getImUserCacheDao().load(id);
                            })
                            .onErrorResumeNext(throwable -> {
                                return RetrofitManager.getApi(ImApi.class)
                                        .getImUser(userId)
                                        .doOnSubscribe(activity::addDispose)
                                        .compose(RxUtil.<ImUserCache>CheckWithParse());
                            })
                            .map(imUserCache -> new GroupUserInfo(groupId, userId, imUserCache.getName()))
                            .onErrorReturnItem(new GroupUserInfo(groupId, userId, null))
                            .blockingSingle();
            // A null nickname marks the failure item, so a user found with no name is also
            // reported as null.
            return groupUserInfo.getNickname() != null ? groupUserInfo : null;
        }
        
        return null;
    }
    
    /**
     * Clearing the activity makes every later lookup return null without touching the cache or the
     * server.
     */
    public void release() {
        activity = null;
    }
}
