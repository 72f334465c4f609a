/*
 * Replaces RongCloud IM's io.rong.imkit.userInfoCache.RongUserInfoManager (not served by any
 * registry): working replacement, the kit's user-info cache fed by the app's providers.
 */
package io.rong.imkit.userInfoCache;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

/**
 * Looks users up for the IM screens. A cached entry is returned at once; otherwise null is
 * returned and the registered provider is asked on a worker thread (providers may block); when it
 * answers, the answer is kept in memory for this process (the cache flag of the setters is
 * accepted; nothing is written to disk) and the listeners are told on the main thread.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-userinfo");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupUserInfoProvider groupUserInfoProvider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
        users.clear();
    }

    public void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider, boolean cache) {
        groupUserInfoProvider = provider;
        groupUsers.clear();
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo cached = users.get(userId);
        if (cached != null) return cached;
        RongIM.UserInfoProvider provider = userInfoProvider;
        if (provider != null && pending.put("u:" + userId, true) == null) {
            worker.execute(() -> {
                UserInfo info = null;
                try {
                    info = provider.getUserInfo(userId);
                } finally {
                    pending.remove("u:" + userId);
                }
                if (info != null) {
                    users.put(userId, info);
                    notifyListeners();
                }
            });
        }
        return null;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) return null;
        String key = groupId + "/" + userId;
        GroupUserInfo cached = groupUsers.get(key);
        if (cached != null) return cached;
        RongIM.GroupUserInfoProvider provider = groupUserInfoProvider;
        if (provider != null && pending.put("g:" + key, true) == null) {
            worker.execute(() -> {
                GroupUserInfo info = null;
                try {
                    info = provider.getGroupUserInfo(groupId, userId);
                } finally {
                    pending.remove("g:" + key);
                }
                if (info != null) {
                    groupUsers.put(key, info);
                    notifyListeners();
                }
            });
        }
        return null;
    }

    /** Runs r on the main thread whenever a looked-up user arrives. */
    public void addListener(Runnable r) {
        listeners.add(r);
    }

    public void removeListener(Runnable r) {
        listeners.remove(r);
    }

    /** Runs task on the lookup thread (used for other provider calls that may block). */
    public void runOnWorker(Runnable task) {
        worker.execute(task);
    }

    private void notifyListeners() {
        main.post(() -> {
            for (Runnable r : listeners) r.run();
        });
    }
}
