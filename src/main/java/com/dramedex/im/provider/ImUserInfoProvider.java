/*
 * Resolves a user's RongIM UserInfo synchronously. It parses the id as a long, reads the local
 * ImUserCache row, and on any error fetches the user from the server, then converts the row with
 * ImVoUtil. Errors, including the 20-second timeout, become a sentinel UserInfo with id "0", which
 * the method returns as null.
 */
package com.dramedex.im.provider;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dramedex.im.ImApi;
import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.dao.ZwDao;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class ImUserInfoProvider implements RongIM.UserInfoProvider {
    
    public static final String TAG = "zw-im-user-provider";
    
    public BaseActivity activity;
    
    public ImUserInfoProvider(BaseActivity activity) {
        this.activity = activity;
    }
    
    @SuppressLint("CheckResult")
    @Override
    public UserInfo getUserInfo(String userId) {
        // After release() clears the activity, every call returns null at once.
        if (activity != null && !activity.isFinishing()) {
            // blockingSingle makes the calling thread wait, including for the server request. The
            // activity may dispose that request without an end event, so the wait is bounded.
            UserInfo userInfo = Observable
                    .just(userId)
                    .map(Long::parseLong)
                    .map(id -> {
                        // A null row is rejected by RxJava 2's map as an error, which routes the
                        // lookup to the server.
                        return ZwDao.getDaoSession().getImUserCacheDao().load(id);
                    })
                    .onErrorResumeNext(throwable -> {
                        return RetrofitManager.getApi(ImApi.class)
                                .getImUser(userId)
                                .doOnSubscribe(activity::addDispose)
                                .compose(RxUtil.<ImUserCache>CheckWithParse());
                    })
                    .timeout(20, TimeUnit.SECONDS)
                    .map(ImVoUtil::imUser2RcModel)
                    .onErrorReturnItem(new UserInfo("0", "", null))
                    .blockingSingle();
            return userInfo == null || TextUtils.equals(userInfo.getUserId(), "0") ? null : userInfo;
        }
        return null;
    }
    
    /**
     * Drops the activity reference so later lookups stop early and no request is tied to a
     * finished screen.
     */
    public void release() {
        activity = null;
    }
}
