/*
 * Robolectric tests of the IM screens: the contact tree and a category's letter-indexed list with
 * its search, a stored contact's level and name, a person's detail and its send button,
 * departments, groups and a group's members, the conversation list and a private and a group
 * conversation, and notices. Each test calls connectMember first, opens a screen through
 * activity.start, a link passed to ImIntentUtil.dealIm or a row click, and waits for it with
 * waitTop. It then checks adapter data, views, started intents, route events and unread counts.
 * rowName and rows flatten an adapter's mixed row models into names, so whole lists can be
 * compared with a single equals.
 */
package com.dramedex.im;

import static com.dramedex.testing.Ui.waitTop;
import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dramedex.im.delegate.CustomCvsFragment;
import com.dramedex.im.delegate.ImContactsCategoryDelegate;
import com.dramedex.im.delegate.ImContactsCategoryDelegate2;
import com.dramedex.im.delegate.ImContactsDelegate2;
import com.dramedex.im.delegate.ImContactsSearchDelegate;
import com.dramedex.im.delegate.ImCvsUserListDelegate;
import com.dramedex.im.delegate.ImGroupUsersDelegate;
import com.dramedex.im.delegate.ImUserDetailDelegate;
import com.dramedex.im.listener.ImUnReadListener;
import com.dramedex.im.model.ContactsUserSection;
import com.dramedex.im.model.ImGroup;
import com.dramedex.im.model.contacts.ContactCategory;
import com.dramedex.im.model.contacts.ContactCategorySub;
import com.dramedex.im.model.contacts.ContactItem;
import com.dramedex.im.notice.NoticeDelegate;
import com.dramedex.im.notice.NoticeListDelegate2;
import com.dramedex.im.pages.ImDepartmentsListDelegate;
import com.dramedex.im.pages.ImGroupListDelegate2;
import com.dramedex.im.rc.RcCvsDelegate;
import com.dramedex.im.utils.ImIntentUtil;
import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.lib.ItemInfo;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.testing.Ui;
import com.dramedex.testing.Views;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.dao.Notice;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.model.Conversation;

/**
 * The IM screens: contacts, a person's detail, departments and groups, a group's members,
 * conversations and notices.
 */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest extends ImTestBase {

    /**
     * Each contact row model gives its shown name; a section header gives its header text and any
     * other section gives its user's name. Other rows, such as the plain level strings, fall back
     * to String.valueOf, which gives "null" for null.
     */
    private static String rowName(Object row) {
        if (row instanceof ContactCategory) return ((ContactCategory) row).getName();
        if (row instanceof ContactCategorySub) return ((ContactCategorySub) row).getName();
        if (row instanceof ContactItem) return ((ContactItem) row).getName();
        if (row instanceof ContactsUserSection) {
            ContactsUserSection s = (ContactsUserSection) row;
            return s.isHeader ? s.header : s.getImUser().getName();
        }
        return String.valueOf(row);
    }

    /**
     * One name per data entry, in adapter order; header layouts are not part of getData.
     */
    private static List<String> rows(BaseQuickAdapter<?, ?> adapter) {
        List<String> out = new ArrayList<>();
        for (Object row : adapter.getData()) out.add(rowName(row));
        return out;
    }

    private static void menu(Toolbar toolbar) {
        // Fires the first menu item by its id with flags 0; an empty menu makes getItem(0) throw.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
    }

    @Test
    public void contactTreeOpensACategorysLetterIndexedListWithSearch() {
        connectMember();
        activity.start(ImContactsCategoryDelegate2.newInstance("委员服务"));
        ImContactsCategoryDelegate2 tree = waitTop(activity, ImContactsCategoryDelegate2.class);
        // The adapter may not be set yet, so it is null-checked before its data is read.
        waitUntil("categories", () -> tree.recyclerView.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) tree.recyclerView.getAdapter()).getData().size() == 5);
        BaseQuickAdapter<?, ?> treeAdapter = (BaseQuickAdapter<?, ?>) tree.recyclerView.getAdapter();
        // The names are compared in order; two entries share the name 按党派, so equality says
        // nothing about uniqueness.
        assertEquals(java.util.Arrays.asList("全体委员", "按党派", "按界别", "主席会议成员", "按党派"), rows(treeAdapter));
        // A way of grouping opens and closes its values.
        clickRow(tree.recyclerView, 1);
        assertEquals(java.util.Arrays.asList("全体委员", "按党派", "民盟", "民革", "无党派", "按界别"), rows(treeAdapter).subList(0, 6));
        // Row 2 is now 民盟, the first value, and opening it shows that group's contacts.
        clickRow(tree.recyclerView, 2);
        ImContactsDelegate2 list = waitTop(activity, ImContactsDelegate2.class);
        // 民盟 within levels 1,2,3: 陈静 (chen) and 张明 (zhang), under their letters.
        waitUntil("contacts", () -> rows(list.adapter).equals(java.util.Arrays.asList("C", "陈静", "Z", "张明")));

        // The letter index jumps to a letter's section and shows the letter while touched.
        RecyclerView rv = list.getView().findViewById(R.id.list_rv);
        // A list only 40 px tall holds just a few rows, so a jump to a section shows as a change
        // in the first visible position; it is run again after the touch so the scroll is laid
        // out.
        Runnable layoutSmall = () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 40);
        };
        layoutSmall.run();
        // The index strip is 24 by 270 px; the touch at x 12, y 255 lands near its bottom, which
        // the assert expects to be Z.
        list.letter_index.layout(0, 0, 24, 270);
        long t = SystemClock.uptimeMillis();
        list.letter_index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 12, 255, 0));
        assertEquals(View.VISIBLE, list.letter_tv.getVisibility());
        assertEquals("Z", list.letter_tv.getText().toString());
        layoutSmall.run();
        // Position 2 is the Z header in [C, 陈静, Z, 张明].
        assertEquals(2, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        // The UP event shares the DOWN's down time t, so both belong to one gesture.
        list.letter_index.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 255, 0));
        assertEquals(View.GONE, list.letter_tv.getVisibility());

        // Search within the listed users.
        menu(list.getView().findViewById(R.id.toolbar));
        ImContactsSearchDelegate search = waitTop(activity, ImContactsSearchDelegate.class);
        search.et_search.setText("张");
        waitUntil("search result", () -> search.adapterUsers.getData().size() == 1
                && "张明".equals(search.adapterUsers.getData().get(0).getName()));
        search.et_search.setText("王");
        waitUntil("no match", () -> search.adapterUsers.getData().isEmpty());
        // A found user opens the detail.
        search.et_search.setText("张");
        waitUntil("found again", () -> search.adapterUsers.getData().size() == 1);
        clickRow(search.getView().findViewById(R.id.list_rv), 0);
        waitTop(activity, ImUserDetailDelegate.class);
    }

    @Test
    public void aStoredContactOfAnUnmergedLevelAndWithoutAvatarIsListedAndNamed() {
        connectMember();
        ImUserCache sun = new ImUserCache(9L, "孙丽", null, "5:常委", 5, null, null);
        // Saved before the levels screen opens, so the list is built with this user.
        ImVoUtil.saveUser(Collections.singletonList(sun));
        // the levels list holds its one level and no merged entry for levels nobody has
        activity.start(ImContactsCategoryDelegate.newInstance("委员名录"));
        ImContactsCategoryDelegate levels = waitTop(activity, ImContactsCategoryDelegate.class);
        waitUntil("levels", () -> !levels.adapter.getData().isEmpty());
        // The whole data list is this one level.
        assertEquals(Collections.singletonList("5:常委"), levels.adapter.getData());
        // RongIM gets the name of a contact that has no avatar
        waitUntil("named", () -> {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo("9");
            return user != null && "孙丽".equals(user.getName());
        });
    }

    @Test
    public void detailShowsPropertiesAndSendOpensAPrivateConversationButNotForOneselfOrForbidden() {
        connectMember();
        activity.start(ImUserDetailDelegate.newInstance(new ImUserCache(3L, "王芳", null)));
        ImUserDetailDelegate detail = waitTop(activity, ImUserDetailDelegate.class);
        // Both are waited on because the properties and the button may appear at different times.
        waitUntil("properties", () -> detail.adapter.getData().size() == 4 && detail.btn.getVisibility() == View.VISIBLE);
        List<String> contents = new ArrayList<>();
        for (ItemInfo info : detail.adapter.getData()) contents.add(info.getContent());
        // containsAll ignores order and any extra contents.
        assertTrue(contents.containsAll(java.util.Arrays.asList("教育界", "民革", "委员", "市师范学院")));
        assertEquals("发消息", detail.btn.getText().toString());
        detail.btn.performClick();
        // The started intent is a conversation link: its path gives the type, its query the target
        // id and title.
        Intent chat = started();
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("3", chat.getData().getQueryParameter("targetId"));
        assertEquals("王芳", chat.getData().getQueryParameter("title"));

        // For both ids the send button stays gone; each gets a fresh detail screen.
        for (long id : new long[]{1L, 4L}) {
            ImUserDetailDelegate other = openNew(ImUserDetailDelegate.class,
                    () -> activity.start(ImUserDetailDelegate.newInstance(new ImUserCache(id, "", null))));
            waitUntil("detail " + id, () -> other.adapter.getData().size() == 4);
            assertEquals(View.GONE, other.btn.getVisibility());
            // The detail is popped before the next id so each check reads its own screen.
            other.pop();
            Ui.idle();
        }
    }

    @Test
    public void departmentsOpenTheirGroupsAndAGroupsMembersOpenTheirDetail() {
        connectMember();
        activity.start(new ImDepartmentsListDelegate());
        ImDepartmentsListDelegate departments = waitTop(activity, ImDepartmentsListDelegate.class);
        waitUntil("departments", () -> departments.adapter.getData().size() == 3);
        // The first department is 办公室, which becomes the groups screen's title.
        clickRow(departments.getView().findViewById(R.id.list_rv), 0);
        ImGroupListDelegate2 groups = waitTop(activity, ImGroupListDelegate2.class);
        waitUntil("groups of 办公室", () -> groups.adapter.getData().size() == 1);
        assertEquals("办公室", ((Toolbar) groups.getView().findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("g1", groups.adapter.getData().get(0).getId());
        clickRow(groups.getView().findViewById(R.id.list_rv), 0);
        // Tapping a group starts its group conversation link with the group id as target.
        Intent chat = started();
        assertEquals("/conversation/group", chat.getData().getPath());
        assertEquals("g1", chat.getData().getQueryParameter("targetId"));

        activity.start(ImGroupUsersDelegate.newInstance(new ImGroup("2", "教育界别小组")));
        ImGroupUsersDelegate members = waitTop(activity, ImGroupUsersDelegate.class);
        waitUntil("members", () -> members.adapter.getData().size() == 3);
        List<String> names = new ArrayList<>();
        for (ImUserCache u : members.adapter.getData()) names.add(u.getName());
        // Members are checked in the order the adapter holds them.
        assertEquals(java.util.Arrays.asList("张明", "王芳", "陈静"), names);
        clickRow(members.getView().findViewById(R.id.list_rv), 1);
        waitTop(activity, ImUserDetailDelegate.class);
    }

    @Test
    public void conversationListOpensAConversationWhereSentAndReceivedMessagesShow() {
        connectMember();
        // The message arrives before the list opens, so the row shows the name with an unread
        // count of 1.
        receive(Conversation.ConversationType.PRIVATE, "3", "你好", null);
        // dealIm returns true when it handles the link; this one opens the private conversation
        // list.
        assertTrue(ImIntentUtil.dealIm(activity, link(params("type", "private"), "subconversationlist")));
        waitTop(activity, ImCvsUserListDelegate.class);
        View window = activity.getWindow().getDecorView();
        waitUntil("conversation row", () -> Views.withText(window, "王芳 (1)") != null);
        ((View) Views.withText(window, "王芳 (1)").getParent()).performClick();
        Intent open = started();
        assertEquals("/conversation/private", open.getData().getPath());
        // The started link is fed back through dealIm so the conversation opens in the app.
        assertTrue(ImIntentUtil.dealIm(activity, open));
        RcCvsDelegate cvs = waitTop(activity, RcCvsDelegate.class);
        assertEquals("王芳", cvs.toolbar.getTitle().toString());
        CustomCvsFragment fragment = (CustomCvsFragment) cvs.getChildFragmentManager().findFragmentById(R.id.im_rcf_cvs);
        assertNotNull(fragment.extension);
        waitUntil("message with its sender", () -> Views.withText(fragment.getView(), "王芳: ") != null
                && Views.withText(fragment.getView(), "你好") != null);
        // Showing the conversation leaves no unread private messages.
        assertEquals(0, ImUnReadListener.getPrivateCount());

        fragment.extension.getInputEditText().setText("收到");
        fragment.extension.getSendButton().performClick();
        Ui.idle();
        assertNotNull(Views.withText(fragment.getView(), "收到"));
        // The store now holds both the received and the sent message.
        assertEquals(2, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "3").size());
        // A message coming in while the conversation is open shows and is read.
        receive(Conversation.ConversationType.PRIVATE, "3", "好的", null);
        Ui.idle();
        assertNotNull(Views.withText(fragment.getView(), "好的"));
        assertEquals(0, ImUnReadListener.getPrivateCount());

        // A group conversation shows its members and its menu opens them.
        RcCvsDelegate group = openNew(RcCvsDelegate.class, () -> assertTrue(ImIntentUtil.dealIm(activity,
                link(params("targetId", "g1", "title", "城市交通"), "conversation", "group"))));
        waitUntil("group members", () -> Views.withText(group.getView(), "群成员(3): 张明、王芳、赵强") != null);
        // The toolbar's first menu item opens the group's member list.
        menu(group.toolbar);
        waitTop(activity, ImGroupUsersDelegate.class);
    }

    @Test
    public void noticesListOpenAndReadANoticeAndItsButtonActsOnItsLink() {
        connectMember();
        activity.start(new NoticeListDelegate2());
        NoticeListDelegate2 list = waitTop(activity, NoticeListDelegate2.class);
        waitUntil("notices", () -> list.adapter.getData().size() == 5);
        // Notice 1 comes first and is unread (state false), while the fourth notice is already
        // read.
        assertEquals(Integer.valueOf(1), list.adapter.getData().get(0).getId());
        assertFalse(list.adapter.getData().get(0).getState());
        assertTrue(list.adapter.getData().get(3).getState());

        // Records route events until routes.stop() at the end.
        Ui.Events<ZwRouteEvent> routes = Ui.events(ZwRouteEvent.class);
        clickRow(list.getView().findViewById(R.id.list_rv), 0);
        NoticeDelegate notice = waitTop(activity, NoticeDelegate.class);
        waitUntil("shown", () -> notice.btn.getVisibility() == View.VISIBLE);
        assertEquals("关于召开全体委员会议的通知", notice.tv_title.getText().toString());
        assertEquals("去签到", notice.btn.getText().toString());
        // Opening the notice marks its row read, and the server's list reports it read too.
        waitUntil("row read", () -> list.adapter.getData().get(0).getState());
        List<Notice> onServer = RetrofitManager.getApi(ImApi.class).getNotices(0).compose(RxUtil.CheckWithParse()).blockingFirst();
        assertTrue(onServer.get(0).getState());
        notice.btn.performClick();
        assertEquals(FuncEnum.wy_sign, routes.last().getType());

        // The first notice is popped so the next tap opens a separate NoticeDelegate.
        notice.pop();
        Ui.idle();
        NoticeDelegate advice = openNew(NoticeDelegate.class, () -> clickRow(list.getView().findViewById(R.id.list_rv), 2));
        waitUntil("shown", () -> "我的建言".equals(advice.btn.getText().toString()));
        // This notice's button routes to wy_my_advice instead of wy_sign.
        advice.btn.performClick();
        assertEquals(FuncEnum.wy_my_advice, routes.last().getType());
        routes.stop();
    }
}
