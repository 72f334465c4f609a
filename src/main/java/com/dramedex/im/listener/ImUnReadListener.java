package com.dramedex.im.listener;

import com.dramedex.im.event.ImUnReadCountChangeEvent;
import com.dramedex.lib.event.RxBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Follows RongIM's unread counts and keeps them here, so they can be read from any thread (e.g.
 * RongIM callbacks). Each change posts an ImUnReadCountChangeEvent: "private", "group", or for the
 * system conversations "notice" and "hogenews" (by sender), then "all".
 */
public class ImUnReadListener {
    public static final String TAG = "zw-im-unread";

    public static volatile int privateCount;
    public static volatile int groupCount;
    public static volatile int systemCount;
    public static volatile int noticeCount;
    public static volatile int newsPushCount;

    private static final IUnReadMessageObserver PRIVATE = count -> {
        privateCount = count;
        post("private", count);
        post("all", getAllCount());
    };
    private static final IUnReadMessageObserver GROUP = count -> {
        groupCount = count;
        post("group", count);
        post("all", getAllCount());
    };
    private static final IUnReadMessageObserver SYSTEM = count -> {
        systemCount = count;
        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.SYSTEM, "notice", new Count() {
            @Override
            public void onSuccess(Integer n) {
                noticeCount = n;
            }
        });
        RongIM.getInstance().getUnreadCount(Conversation.ConversationType.SYSTEM, "hogenews", new Count() {
            @Override
            public void onSuccess(Integer n) {
                newsPushCount = n;
            }
        });
        post("notice", noticeCount);
        post("hogenews", newsPushCount);
        post("all", getAllCount());
    };

    /**
     * Starts following the counts (again); each observer reports its current count at once.
     */
    public static void register() {
        RongIM im = RongIM.getInstance();
        im.removeUnReadMessageCountChangedObserver(PRIVATE);
        im.removeUnReadMessageCountChangedObserver(GROUP);
        im.removeUnReadMessageCountChangedObserver(SYSTEM);
        im.addUnReadMessageCountChangedObserver(PRIVATE, Conversation.ConversationType.PRIVATE);
        im.addUnReadMessageCountChangedObserver(GROUP, Conversation.ConversationType.GROUP);
        im.addUnReadMessageCountChangedObserver(SYSTEM, Conversation.ConversationType.SYSTEM);
    }

    private static void post(String type, int count) {
        RxBus.getInstance().post(new ImUnReadCountChangeEvent(type, count));
    }

    /**
     * A count that fails to load counts as 0.
     */
    private abstract static class Count extends RongIMClient.ResultCallback<Integer> {
        @Override
        public void onError(RongIMClient.ErrorCode e) {
            onSuccess(0);
        }
    }

    public static int getPrivateCount() {
        return privateCount;
    }

    public static int getGroupCount() {
        return groupCount;
    }

    /**
     * 通知公告未读数 (system messages from "notice")
     */
    public static int getNoticeCount() {
        return noticeCount;
    }

    /**
     * 热点新闻推送未读数 (system messages from "hogenews")
     */
    public static int getNewsPushCount() {
        return newsPushCount;
    }

    /**
     * 全部系统消息未读数, the launcher badge
     */
    public static int getSystemAllCount() {
        return systemCount;
    }

    public static int getAllCount() {
        return privateCount + groupCount + systemCount;
    }
}
