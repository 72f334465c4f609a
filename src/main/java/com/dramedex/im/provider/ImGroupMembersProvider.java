/*
 * Answers RongIM requests for a group's members by reading a JSON list from ZwCache under a
 * per-group key. If that read or parse fails for any reason, it fetches the list from the server
 * and caches it. Each entry is converted to a RongIM model, and the whole list reaches the
 * callback in one call. The two Disposable fields hold the running cache chain and server request,
 * so a new request or release() cancels the earlier ones. After release() clears the activity,
 * getGroupMembers does nothing.
 */
package com.dramedex.im.provider;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dramedex.im.ImApi;
import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.lib.activity.BaseActivity;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ImUserCache;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;

import java.util.List;

public class ImGroupMembersProvider implements RongIM.IGroupMembersProvider {
    
    /**
     * Checked before each request; release() sets it to null so later calls return without
     * answering the callback.
     */
    public BaseActivity activity;
    /**
     * Subscription of the outer cache-then-server chain, captured in doOnSubscribe so dispose()
     * can cancel it.
     */
    public Disposable disposable;
    /**
     * Set only when the cache read fails and the server fallback is subscribed.
     */
    public Disposable requestDisposable;
    
    public ImGroupMembersProvider(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    @SuppressLint("CheckResult")
    public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            String cacheKey = "im_group_members:" + groupId;
            // Cancels any earlier lookup still in flight, so only the latest request can reach a
            // callback.
            dispose();
            // Cached member list first, falling back to the server (and refreshing the cache)
            Observable
                    .just(cacheKey)
                    .doOnSubscribe(disposable -> this.disposable = disposable)
                    .doOnSubscribe(activity::addDispose)
                    .map(ZwCache::getString)
                    .map(s -> {
                        // The anonymous TypeReference keeps the generic List<ImUserCache> type for
                        // Jackson; a parse error here sends the chain to the server fallback.
                        return RetrofitManager.objectMapper().readValue(s, new TypeReference<List<ImUserCache>>() {});
                    })
                    .flatMap(Observable::just)
                    .onErrorResumeNext(throwable -> {
                        return RetrofitManager.getApi(ImApi.class)
                                .getImGroupUsers(groupId)
                                .doOnSubscribe(disposable -> requestDisposable = disposable)
                                .compose(RxUtil.<List<ImUserCache>>CheckWithParse())
                                .doOnNext(imUserCaches -> {
                                    // The expiry argument is 120 * 60 = 7200.
                                    ZwCache.put(cacheKey, RetrofitManager.objectMapper().writeValueAsString(imUserCaches), 120 * 60);
                                });
                    })
                    .concatMap(Observable::fromIterable)
                    .map(ImVoUtil::imUser2RcModel)
                    .toList()
                    .doOnError(throwable -> notifyEmptyMembers(callback, throwable))
                    .subscribe(callback::onGetGroupMembersResult, Throwable::printStackTrace);
        }
    }
    
    /**
     * Reports a failed lookup to RongIM as a null list, so the callback is still answered; the
     * throws clause lets it serve as an RxJava Consumer.
     */
    public static void notifyEmptyMembers(RongIM.IGroupMemberCallback callback, Throwable throwable) throws Exception {
        callback.onGetGroupMembersResult(null);
    }
    
    public void release() {
        activity = null;
        dispose();
    }
    
    /**
     * Disposes each subscription that is set and still live; the fields keep their references
     * afterwards, and a repeat call is harmless because of the isDisposed checks.
     */
    private void dispose() {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        if (requestDisposable != null) {
            if (!requestDisposable.isDisposed()) {
                requestDisposable.dispose();
            }
        }
    }
}
