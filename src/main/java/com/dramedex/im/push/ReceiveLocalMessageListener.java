/*
 * Intercepts incoming RongIM messages, turning SYSTEM text messages from the "notice" and
 * "hogenews" senders into local notifications and swallowing messages already marked as handled. A
 * message whose UId has a marker in ZwCache is consumed once, and the marker is removed. For the
 * two senders, the message id is cached under a key built from the text extra and a notification
 * is built. The notification is posted, together with an app icon badge update, only after an
 * unread-count query calls back. Every other message returns false, so RongIM's own handling
 * continues.
 */
package com.dramedex.im.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.im.utils.ImIntentUtil;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.utils.NotificationUtil;
import com.dramedex.lib.utils.cache.ZwCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ReceiveLocalMessageListener implements RongIMClient.OnReceiveMessageListener {
    public static final String TAG = "zw-im-inner-msg";

    /**
     * 应用内消息通知
     *
     * @param message 消息
     * @param left    剩余消息数
     * @return true 表示该消息已在此处理
     */
    @Override
    public boolean onReceived(Message message, int left) {

        // The marker is read and then cleared, so each entry suppresses exactly one delivery of
        // that UId. A later delivery with the same UId and no new marker falls through to normal
        // handling.
        String keyProcessedId = "im_push_id_processed:" + message.getUId();
        String processed = ZwCache.getString(keyProcessedId);
        if (processed != null) {

            ZwCache.remove(keyProcessedId);
            //已经处理过，拦截消息
            return true;
        }

        MessageContent messageContent = message.getContent();
        String senderId = message.getSenderUserId();
        // Only SYSTEM conversations carrying a TextMessage are handled; any other type or content
        // reaches the final return false.
        if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {

            if (messageContent instanceof TextMessage) {

                TextMessage textMessage = (TextMessage) messageContent;
                // The extra field serves as a content id: it goes into the cache key and into the
                // intent params, under "cid" for notices and "id" for news.
                String cid = textMessage.getExtra();
                int messageId = message.getMessageId();
                Context context = ZwSDK.getAppContext();
                String content = textMessage.getContent();
                HashMap<String, String> params = new HashMap<>();
                if ("notice".equals(senderId)) {

                    // Maps the content id to this message id, the same id later passed to
                    // NotificationUtil.notify; the third argument is handed to ZwCache as is.
                    ZwCache.put("im_local_notify_notice:" + cid, messageId, 604800);
                    params.put("cid", cid);
                    // Request code 0 with FLAG_UPDATE_CURRENT means that if ImIntentUtil returns
                    // intents that compare equal across messages, the newest extras replace those
                    // in earlier pending notifications of the same kind.
                    Notification notice = NotificationUtil.build(context, "zw_im", "通知公告",
                            content,
                            PendingIntent.getActivities(context, 0,
                                    new Intent[]{ImIntentUtil.buildImIntent(context, params, "notice")},
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                    // The returned count is ignored and both callbacks act identically, so the
                    // badge and notification appear whether the query succeeds or fails, but only
                    // once it returns; the badge uses ImUnReadListener's system total.
                    RongIM.getInstance().getUnreadCount(Conversation.ConversationType.SYSTEM, "notice",
                            new RongIMClient.ResultCallback<Integer>() {

                                @Override
                                public void onSuccess(Integer integer) {

                                    ShortcutBadger.applyCount(context, ImUnReadListener.getSystemAllCount());
                                    NotificationUtil.notify(context, notice, "notice", messageId);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                    ShortcutBadger.applyCount(context, ImUnReadListener.getSystemAllCount());
                                    NotificationUtil.notify(context, notice, "notice", messageId);
                                }
                            });
                    // Returning true at once marks the message handled even though the
                    // notification is posted later from the callback.
                    return true;
                } else if ("hogenews".equals(senderId)) {

                    // Same flow as the notice branch, with its own cache prefix, intent type and
                    // parameter key.
                    ZwCache.put("im_local_notify_news:" + cid, messageId, 604800);
                    params.put("id", cid);
                    Notification news = NotificationUtil.build(context, "zw_im", "热点新闻",
                            content,
                            PendingIntent.getActivities(context, 0,
                                    new Intent[]{ImIntentUtil.buildImIntent(context, params, "hogenews")},
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                    RongIM.getInstance().getUnreadCount(Conversation.ConversationType.SYSTEM, "hogenews",
                            new RongIMClient.ResultCallback<Integer>() {

                                @Override
                                public void onSuccess(Integer integer) {

                                    ShortcutBadger.applyCount(context, ImUnReadListener.getSystemAllCount());
                                    NotificationUtil.notify(context, news, "hogenews", messageId);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                    ShortcutBadger.applyCount(context, ImUnReadListener.getSystemAllCount());
                                    NotificationUtil.notify(context, news, "hogenews", messageId);
                                }
                            });
                    return true;
                }
            }
        }
        return false;
    }
}
