/*
 * Drives the IM module from a signed-in session and checks the visible results. Sign-ins, route
 * events on RxBus, links passed to ImIntentUtil.dealIm, push broadcasts and messages delivered
 * through RongIMClient act as the inputs. The checks read the top fragment, the next started
 * activity, posted notifications, cache keys and ImUnReadListener counts. ImConfig.imState is
 * static, so tests wait on it instead of assuming a connection is ready. started() pops
 * Robolectric's queue of started activities, so each call returns a newer intent and consumes the
 * one it returns.
 */
package com.dramedex.im;

import static com.dramedex.testing.Ui.waitTop;
import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;

import com.dramedex.hoge.news.BzContainerDelegate;
import com.dramedex.im.event.ImUnReadCountChangeEvent;
import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.im.notice.NoticeDelegate;
import com.dramedex.im.notice.NoticeListDelegate2;
import com.dramedex.im.pages.ImGroupListDelegate2;
import com.dramedex.im.delegate.ImCvsUserListDelegate;
import com.dramedex.im.rc.RcCvsDelegate;
import com.dramedex.im.utils.ImIntentUtil;
import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserUpdateEvent;
import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.testing.HostActivity;
import com.dramedex.testing.ManifestReceivers;
import com.dramedex.testing.Session;
import com.dramedex.testing.Ui;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * IM set-up and connection, deep links, push receivers and received messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest extends ImTestBase {

    /**
     * Looks up the shadow each time it is called, so sizes and lookups include every notification
     * posted up to that call.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aMembersMainEventStoresContactsConnectsServesImRoutesAndSignOutDisconnects() {
        // Returns only once the state is IM_CONNECTED and four contacts are cached, so the contact
        // check below cannot race the download.
        connectMember();
        // The member connects to IM under the id "1", which is why a private link to target "1"
        // below counts as a conversation with oneself.
        assertEquals("1", RongIM.getInstance().getCurrentUserId());
        List<String> names = new ArrayList<>();
        // containsAll ignores order, so the check holds whatever order the cache returns its
        // entries in.
        for (ImUserCache u : ImVoUtil.getCache()) names.add(u.getName());
        assertTrue(names.containsAll(java.util.Arrays.asList("张明", "王芳", "赵强", "陈静")));

        // For a connected member, the im_notice route pushes the notice list onto the host
        // activity.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.im_notice));
        waitTop(activity, NoticeListDelegate2.class);
        // The pause keeps this route event apart in time from the next one. The same 700 ms gap
        // comes again before the third route.
        Ui.settle(700);
        // The list screen posts its title as a plain String.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.im_groups, "网络议政"));
        ImGroupListDelegate2 groups = waitTop(activity, ImGroupListDelegate2.class);
        // The String sent as the event's data becomes the group list's toolbar title.
        assertEquals("网络议政", ((Toolbar) groups.getView().findViewById(R.id.toolbar)).getTitle().toString());
        Ui.settle(700);
        // im_cvs_users carries its title as the event's data.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.im_cvs_users, "委员服务"));
        // This route starts an activity instead of pushing a fragment. Each poll pops one started
        // intent and returns true only for the /subconversationlist link whose title query is
        // "委员服务". Any other intent is dropped on the way.
        waitUntil("sub list link", () -> {
            Intent i = started();
            return i != null && "/subconversationlist".equals(i.getData().getPath())
                    && "委员服务".equals(i.getData().getQueryParameter("title"));
        });

        // Posting a user update with no user is the sign-out, and it must take the IM connection
        // down with it.
        RxBus.getInstance().post(new UserUpdateEvent<>(null));
        waitUntil("disconnected", () -> ImConfig.imState == ImStateEnum.IM_DISCONNECTED);
        // After the disconnect, RongIM reports no current user.
        assertNull(RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void withoutImPermissionNothingConnectsAndImRoutesOpenNothing() {
        // main is true, so the main route event is posted. For a user without IM permission it
        // leads to IM_NONE_AUTHR instead of a connection.
        signIn(Session.USER, Session.USER_PWD, true);
        waitUntil("no IM permission", () -> ImConfig.imState == ImStateEnum.IM_NONE_AUTHR);
        assertNull(RongIM.getInstance().getCurrentUserId());
        // The notice route is ignored while the state is IM_NONE_AUTHR. The host page stays on top
        // and the state does not change.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.im_notice));
        Ui.settle(1000);
        assertTrue(Ui.top(activity) instanceof HostActivity.Page);
        assertEquals(ImStateEnum.IM_NONE_AUTHR, ImConfig.imState);
    }

    @Test
    public void linksOpenTheirScreensAndALinkFromBeforeTheConnectionOpensOnceConnected() {
        // main is false, so no main route event is posted yet and IM has not connected when the
        // first link comes in.
        signIn(Session.MEMBER, Session.MEMBER_PWD, false);
        // Before the connection, dealIm still claims the notice link (it returns true) but opens
        // nothing. It holds the link in its intent cache instead.
        assertTrue(ImIntentUtil.dealIm(activity, link(params("cid", "2"), "notice")));
        Ui.settle(100);
        assertTrue(Ui.top(activity) instanceof HostActivity.Page);

        // The main route event that starts the connection also replays the cached link, which
        // opens notice 2.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_main, "check"));
        NoticeDelegate notice = waitTop(activity, NoticeDelegate.class);
        waitUntil("notice 2", () -> "会议新闻已发布".equals(notice.tv_title.getText().toString()));
        // The cache is emptied once the link is replayed, so it opens only once.
        assertNull(ImIntentUtil.getIntentCache());

        // targetId picks the private conversation, and the title parameter becomes the toolbar
        // title.
        assertTrue(ImIntentUtil.dealIm(activity, link(params("targetId", "3", "title", "王芳"), "conversation", "private")));
        RcCvsDelegate cvs = waitTop(activity, RcCvsDelegate.class);
        assertEquals("王芳", cvs.toolbar.getTitle().toString());
        // A conversation with oneself and a second copy of the open one start nothing.
        assertTrue(ImIntentUtil.dealIm(activity, link(params("targetId", "1"), "conversation", "private")));
        // dealIm returns true for both links even though neither starts a screen. The assertion
        // below checks that the same conversation instance is still on top.
        assertTrue(ImIntentUtil.dealIm(activity, link(params("targetId", "3"), "conversation", "private")));
        Ui.settle(100);
        assertTrue(Ui.top(activity) == cvs);

        // A private subconversationlist link opens the list of conversation users.
        assertTrue(ImIntentUtil.dealIm(activity, link(params("type", "private"), "subconversationlist")));
        waitTop(activity, ImCvsUserListDelegate.class);
        // A rong link whose host is another package is not handled, so dealIm returns false.
        assertFalse(ImIntentUtil.dealIm(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("rong://other.app/notice"))));
    }

    @Test
    public void pushClicksOpenTheirConversationOrNoticeAndAHandledPushIsNotNotifiedAgain() {
        connectMember();
        // Registers receivers for these four push actions so the broadcasts below reach them
        // inside Robolectric.
        ManifestReceivers.register(app, PushMessageReceiver.ACTION_MESSAGE_CLICKED, PushMessageReceiver.ACTION_MESSAGE_ARRIVED,
                "com.xiaomi.mipush.RECEIVE_MESSAGE", "com.huawei.android.push.intent.RECEIVE");
        PushNotificationMessage push = new PushNotificationMessage();
        push.setConversationType(Conversation.ConversationType.PRIVATE);
        push.setTargetId("3");
        push.setPushTitle("王芳");
        // The broadcast is limited to the app's own package. pushType RONG marks the extra as a
        // PushNotificationMessage from RongIM.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED).setPackage(app.getPackageName())
                .putExtra("pushType", PushType.RONG.name()).putExtra("message", push));
        // Runs the queued receiver work so the click's started activity is already queued when
        // read.
        Ui.idle();
        Intent click = started();
        assertEquals("/conversation/private", click.getData().getPath());
        assertEquals("3", click.getData().getQueryParameter("targetId"));
        // The rong link built from a click carries isFromPush=true next to the target from the
        // push.
        assertEquals("true", click.getData().getQueryParameter("isFromPush"));
        // The push title carried through the link becomes the conversation's toolbar title.
        assertTrue(ImIntentUtil.dealIm(activity, click));
        assertEquals("王芳", waitTop(activity, RcCvsDelegate.class).toolbar.getTitle().toString());

        // Xiaomi: a clicked notice push goes through RongIM's receiver to the notice.
        MiPushMessage mi = new MiPushMessage();
        // The rc object carries the message id mi-1, the conversation type and the sender
        // "notice". appData holds the notice to open.
        mi.setContent("{\"title\":\"通知公告\",\"content\":\"欢迎围绕城市交通建言。\",\"appData\":\"3\","
                + "\"rc\":{\"id\":\"mi-1\",\"conversationType\":\"6\",\"fromUserId\":\"notice\"}}");
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", mi).putExtra("message_type", "clicked"));
        Intent[] miClick = new Intent[1];
        // The one-element array lets the lambda hand out the intent it popped, because a lambda
        // can only capture effectively final locals.
        waitUntil("mi push click", () -> (miClick[0] = started()) != null);
        // The conversation type in rc leads to a system conversation link rather than a private
        // one.
        assertEquals("/conversation/system", miClick[0].getData().getPath());
        assertTrue(ImIntentUtil.dealIm(activity, miClick[0]));
        NoticeDelegate notice = waitTop(activity, NoticeDelegate.class);
        // The notice screen shows the title loaded for notice 3 ("委员建言征集"), not the push's own
        // "通知公告".
        waitUntil("notice 3", () -> "委员建言征集".equals(notice.tv_title.getText().toString()));
        // The message that push stood for comes in later: it is swallowed, once.
        Message late = Message.obtain(null, Conversation.ConversationType.SYSTEM, io.rong.message.TextMessage.obtain("x"));
        late.setSenderUserId("notice");
        late.setUId("mi-1");
        // Same UId and sender as the clicked push, so this is the message that push stood for.
        io.rong.imlib.RongIMClient.getInstance().deliver(late);
        // No local notification is posted for it.
        assertEquals(0, notifications().size());
        // After the swallow, no processed marker for mi-1 is left in the cache.
        assertNull(ZwCache.getString("im_push_id_processed:mi-1"));
        // One without the rc object still reaches RongIM's receiver, as a private message.
        mi.setContent("{\"title\":\"王芳\",\"content\":\"明天见\",\"fromUserId\":\"3\"}");
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", mi).putExtra("message_type", "clicked"));
        waitUntil("bare mi push click", () -> (miClick[0] = started()) != null);
        assertEquals("/conversation/private", miClick[0].getData().getPath());
        // Without rc, the fromUserId "3" becomes the link's targetId.
        assertEquals("3", miClick[0].getData().getQueryParameter("targetId"));

        // Huawei: the click carries the push as the "options" extra.
        Intent hw = link(params("isFromPush", "true"), "conversation", "system").putExtra("options",
                "{\"appData\":\"101\",\"rc\":\"{\\\"id\\\":\\\"hw-1\\\",\\\"conversationType\\\":\\\"6\\\",\\\"fromUserId\\\":\\\"hogenews\\\"}\"}");
        // Here rc is a JSON string nested inside the options JSON, not an object. dealIm still
        // reads the id hw-1, the sender hogenews and appData 101 from it.
        assertTrue(ImIntentUtil.dealIm(activity, hw));
        Intent news = started();
        // A push from hogenews turns into a /hogenews link with appData as its id, instead of a
        // conversation.
        assertEquals("/hogenews", news.getData().getPath());
        assertEquals("101", news.getData().getQueryParameter("id"));
        // Handling the click records hw-1 under the same key pattern that was checked for mi-1
        // above.
        assertEquals("1", ZwCache.getString("im_push_id_processed:hw-1"));
        // An HMS payload arrives: handed to RongIM as HUAWEI, which shows it since the app does not.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg_data", ("{\"title\":\"王芳\",\"content\":\"明天见\","
                        + "\"rc\":{\"id\":\"hw-2\",\"conversationType\":\"1\",\"fromUserId\":\"3\"}}")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        // Earlier checks left zero notifications, so exactly one notification with the push's
        // content text means this payload was shown.
        waitUntil("hw push shown", () -> notifications().size() == 1
                && "明天见".equals(notifications().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void systemMessagesPostNotificationsThatOpenTheirScreenAndUnreadCountsFollow() {
        connectMember();
        // The subscription starts before the first message, so the notice's count change is
        // recorded. It is stopped at the end of the test.
        Ui.Events<ImUnReadCountChangeEvent> events = Ui.events(ImUnReadCountChangeEvent.class);
        // The last argument is the TextMessage extra. For a notice it is the notice id, so it
        // becomes the tap link's cid and the key of the cached entry.
        Message notice = receive(Conversation.ConversationType.SYSTEM, "notice", "十四届二次会议开幕新闻已发布。", "2");
        assertEquals(1, ImUnReadListener.getNoticeCount());
        assertEquals(1, ImUnReadListener.getSystemAllCount());
        assertTrue(hasEvent(events, "notice", 1));
        // Notifications are posted with the sender as tag and the message id as id, which is how
        // this looks them up.
        Notification n = notifications().getNotification("notice", notice.getMessageId());
        assertEquals("通知公告", n.extras.getString(Notification.EXTRA_TITLE));
        // The cache maps notice id 2 to the id of the notification that was posted for it.
        assertEquals(String.valueOf(notice.getMessageId()), ZwCache.getString("im_local_notify_notice:2"));
        // The notification's PendingIntent holds the rong link that a tap would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntents()[0];
        assertEquals("2", tap.getData().getQueryParameter("cid"));
        assertTrue(ImIntentUtil.dealIm(activity, tap));
        NoticeDelegate opened = waitTop(activity, NoticeDelegate.class);
        waitUntil("notice 2", () -> "会议新闻已发布".equals(opened.tv_title.getText().toString()));
        // Opening the notice marks it read: the count drops to 0 and a "notice" event with count 0
        // is posted.
        waitUntil("notice read", () -> ImUnReadListener.getNoticeCount() == 0 && hasEvent(events, "notice", 0));

        // A hogenews message uses its extra as the news id and gets its own title and counter.
        Message news = receive(Conversation.ConversationType.SYSTEM, "hogenews", "热点新闻一则", "101");
        assertEquals(1, ImUnReadListener.getNewsPushCount());
        Notification nn = notifications().getNotification("hogenews", news.getMessageId());
        assertEquals("热点新闻", nn.extras.getString(Notification.EXTRA_TITLE));
        Intent newsTap = shadowOf(nn.contentIntent).getSavedIntents()[0];
        assertTrue(ImIntentUtil.dealIm(activity, newsTap));
        waitTop(activity, BzContainerDelegate.class);
        // Opening the news detail from the tap resets the news push count to 0.
        assertEquals(0, ImUnReadListener.getNewsPushCount());

        // A private message is left to RongIM: no notification of ours, counted as "private".
        int before = notifications().size();
        receive(Conversation.ConversationType.PRIVATE, "3", "你好", null);
        assertEquals(before, notifications().size());
        assertEquals(1, ImUnReadListener.getPrivateCount());
        assertTrue(hasEvent(events, "private", 1));
        events.stop();
    }

    /**
     * Scans every recorded event, so a match anywhere counts. It proves the event happened, not
     * that it was the latest.
     */
    private static boolean hasEvent(Ui.Events<ImUnReadCountChangeEvent> events, String type, int count) {
        for (ImUnReadCountChangeEvent e : events.list) {
            if (type.equals(e.getType()) && e.getCount() == count) return true;
        }
        return false;
    }
}
