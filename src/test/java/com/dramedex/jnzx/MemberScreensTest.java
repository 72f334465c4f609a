/*
 * Drives the member's screens under Robolectric. Each test signs in as the member through mainAs,
 * which leaves the main tabs on top, then reaches a screen by clicking a row, a toolbar menu item
 * or a bus event. It waits for the server's data to fill adapters and views and then asserts on
 * them. Navigation rests on opens, which spots a new top fragment, and on onBackPressed to return.
 * IM unread badges are driven by receive once imConnected holds, and the user, IM state and server
 * are reset by the base class before every test.
 */
package com.dramedex.jnzx;

import static com.dramedex.testing.Ui.waitTop;
import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dramedex.contribute.delegate.ContributeListDelegate;
import com.dramedex.hoge.HogeApi;
import com.dramedex.hoge.columns.ButtonColumnsDelegate;
import com.dramedex.hoge.list.NewsListDelegate;
import com.dramedex.hoge.news.BzContainerDelegate;
import com.dramedex.hoge.search.SearchDelegate;
import com.dramedex.im.delegate.ImContactsCategoryDelegate;
import com.dramedex.im.delegate.ImUserDetailDelegate;
import com.dramedex.im.notice.NoticeDelegate;
import com.dramedex.im.notice.NoticeListDelegate2;
import com.dramedex.im.pages.ImDepartmentsListDelegate;
import com.dramedex.im.pages.ImGroupListDelegate2;
import com.dramedex.im.rc.RcCvsDelegate;
import com.dramedex.jnzx.columns.AdapterHotNews;
import com.dramedex.jnzx.columns.ZxColumnsPage;
import com.dramedex.jnzx.columns.ZxDutyDelegate;
import com.dramedex.jnzx.columns.ZxMain3Delegate;
import com.dramedex.jnzx.delegate.MainPage;
import com.dramedex.jnzx.delegate.ZxActionScoreDelegate;
import com.dramedex.jnzx.delegate.ZxFuncListDelegate;
import com.dramedex.jnzx.delegate.ZxInfoModDelegate;
import com.dramedex.jnzx.delegate.ZxMemberDetailDelegate;
import com.dramedex.jnzx.delegate.ZxMemberRankDelegate;
import com.dramedex.jnzx.delegate.ZxSignDelegate;
import com.dramedex.jnzx.delegate.ZxSignLeaveDelegate;
import com.dramedex.jnzx.democracy.DemocracyPagesDelegate;
import com.dramedex.jnzx.model.ColumnsParam;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.reg.delegate.LoginDelegate;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.testing.Ui;
import com.dramedex.testing.Views;
import com.dramedex.zw.dao.ImUserCache;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.FuncGroup;
import com.dramedex.zw.router.ZwRouteEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import q.rorbin.badgeview.Badge;

/**
 * The member's screens as the main tabs and the routes reach them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest extends HomeTestBase {

    /**
     * Posts a route event with no data on RxBus; the routers listening on the bus open the page
     * for that type, and opens then picks it up as the new top fragment.
     */
    private static void route(FuncEnum type) {
        RxBus.getInstance().post(new ZwRouteEvent<>(type));
    }

    /**
     * Lays the list out through row, then reads the Badge kept in the row view's tag; a row whose
     * tag is null ends in a NullPointerException, so the buttons checked here carry a badge even
     * at a count of zero.
     */
    private static int badge(RecyclerView list, int position) {
        return ((Badge) row(list, position).getTag()).getBadgeNumber();
    }

    @Test
    public void homeShowsTheSliderMovingHotNewsButtonsWithBadgesAndTheScore() {
        MainPage main = mainAs(Session.MEMBER, Session.MEMBER_PWD);
        // Tab 0 of the member's main page is taken to be the home delegate; the cast throws if the
        // tabs come in another order.
        ZxMain3Delegate home = (ZxMain3Delegate) main.itemBeans.get(0).getItemDelegate();
        // Both the adapter and the banner fill in after asynchronous requests, so reading either
        // before this wait could see an empty home.
        waitUntil("home loaded", () -> home.adapter != null && home.banner.getVisibility() == View.VISIBLE);
        assertTrue(Views.texts(home.banner).contains("市政协十四届二次会议开幕"));
        AdapterHotNews hot = (AdapterHotNews) home.news_rv.getAdapter();
        assertEquals(5, hot.getData().size());
        assertEquals("市政协十四届二次会议开幕", hot.getData().get(0).getTitle());
        // The hot list repeats its 5 items without end, so an index past the data wraps around to
        // an earlier item.
        assertEquals("视频：政协委员谈教育", hot.getItem(5 + 2).getTitle()); // endless: row 7 is item 2
        assertEquals(10, home.adapter.getData().size());
        // The score menu item is hidden until the score request returns, so its title is read only
        // once it is visible.
        waitUntil("score shown", () -> home.getView().<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar)
                .getMenu().getItem(0).isVisible());
        // The title joins a label with the total of 18 that the server returns for the member.
        assertEquals("云积分18", home.getView().<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar)
                .getMenu().getItem(0).getTitle().toString());

        // the hot news moves on by itself, one row every 5 s
        waitUntil("hot news moved", () -> {
            // Advancing the main looper in 100 ms steps inside the wait lets the 5 s auto-scroll
            // timer fire; the 15 s limit leaves room for about three periods.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the smooth scroll's frames
            // A first visible position of 1 or more proves that at least one step has happened.
            return ((android.support.v7.widget.LinearLayoutManager) home.news_rv.getLayoutManager())
                    .findFirstVisibleItemPosition() >= 1;
        }, 15_000);

        // group and notice unread counts on 网络议政 (3) and 通知公告 (2)
        imConnected();
        // A group message from user 3 in g1 must count on button 3, and a system message from
        // "notice" on button 2.
        receive(Conversation.ConversationType.GROUP, "g1", "3", "议政发言");
        receive(Conversation.ConversationType.SYSTEM, null, "notice", "会议通知");
        // Unread counts update asynchronously after delivery, so both are polled together.
        waitUntil("badges", () -> badge(home.btn_rv, 3) == 1 && badge(home.btn_rv, 2) == 1);
        // Button 0 keeps a count of 0, which shows the messages did not count on unrelated
        // buttons.
        assertEquals(0, badge(home.btn_rv, 0));

        // Button 0 of the grid opens the sign-in list.
        opens(ZxSignDelegate.class, () -> row(home.btn_rv, 0).performClick());
        activity.onBackPressed();
        Ui.settle(600); // clicks closer than 500 ms are taken as one (RxUtil.throttleDelay)
        // The first hot-news row opens the article container.
        BzContainerDelegate news = opens(BzContainerDelegate.class, () -> row(home.news_rv, 0).performClick());
        activity.onBackPressed();
        // The toolbar's score item opens the score page, as the tabs route it.
        opens(ZxActionScoreDelegate.class, () -> clickMenu(home.getView().findViewById(R.id.toolbar), R.id.zx_score));
    }

    @Test
    public void homeWhoseScoreCannotBeFetchedSaysSoAndStays() {
        // Requests to the score path are made to fail, so only that request fails and the rest of
        // the home still loads.
        TestSdk.unreachable = "zxwy/scores";
        MainPage main = mainAs(Session.MEMBER, Session.MEMBER_PWD);
        ZxMain3Delegate home = (ZxMain3Delegate) main.itemBeans.get(0).getItemDelegate();
        // The failure shows up as the network toast rather than as an exception.
        toast("网络连接失败,请检查网络");
        waitUntil("home loaded", () -> home.adapter != null && home.adapter.getData().size() == 10);
        // With no score, the menu item stays hidden instead of showing an empty title.
        assertFalse(home.getView().<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar).getMenu().getItem(0).isVisible());
        // No crash record is written and the activity keeps running, so the failure was handled in
        // place.
        assertEquals(0, ZwDao.getDaoSession().getCrashInfoDao().count());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void columnsPagesShowTheModulesColumnsTheDemocracyAndStudyHeadersAndTheirMenus() throws Exception {
        MainPage main = mainAs(Session.MEMBER, Session.MEMBER_PWD);
        // Tab 1 is the news columns page.
        main.switchItemView(1);
        ZxColumnsPage news = (ZxColumnsPage) main.itemBeans.get(1).getItemDelegate();
        // The page gets four column tabs from the server, and 要闻 comes first.
        waitUntil("news columns", () -> news.tabLayout.getTabCount() == 4);
        assertEquals("要闻", news.tabLayout.getTabAt(0).getText().toString());
        assertTrue(news.fAdapter.getItem(0) instanceof NewsListDelegate);
        // Plain columns keep the group header hidden; the democracy entry below shows it.
        assertEquals(View.GONE, news.getView().findViewById(R.id.group_item).getVisibility());
        // 要闻's list has its column's buttons above it; 专题 opens its column
        RecyclerView[] grid = new RecyclerView[1];
        // The ViewPager creates its pages lazily, so child fragments are searched on each poll for
        // the list of column 1. The one-element array carries the grid out of the lambda, which
        // can only read effectively final locals.
        waitUntil("column buttons", () -> {
            for (android.support.v4.app.Fragment f : news.getChildFragmentManager().getFragments())
                if (f instanceof NewsListDelegate && ((NewsListDelegate) f).column.getColumnid() == 1)
                    grid[0] = ((NewsListDelegate) f).updater.adapter.getHeaderLayout().findViewById(R.id.grid_btn);
            // The grid sits in the list adapter's header and holds three buttons once loaded.
            return grid[0].getAdapter().getItemCount() == 3;
        });
        // The first button, 专题, opens a button-columns page titled with its name and holding a
        // single tab.
        ButtonColumnsDelegate special = opens(ButtonColumnsDelegate.class, () -> row(grid[0], 0).performClick());
        assertEquals("专题", special.toolbar.getTitle().toString());
        waitUntil("its column", () -> special.tabLayout.getTabCount() == 1);
        activity.onBackPressed();
        // The news toolbar offers both score and search, and each opens its own page.
        opens(ZxActionScoreDelegate.class, () -> clickMenu(news.toolbar, R.id.zx_score));
        activity.onBackPressed();
        opens(SearchDelegate.class, () -> clickMenu(news.toolbar, R.id.zx_search));
        activity.onBackPressed();

        // democracy: the list, and an entry opens its contributions with its header
        DemocracyPagesDelegate democracy = opens(DemocracyPagesDelegate.class, () -> route(FuncEnum.wy_democracy));
        // The democracy route lists one entry from the server.
        waitUntil("democracy list", () -> democracy.adapter.getData().size() == 1);
        RecyclerView list = democracy.getView().findViewById(R.id.list_rv);
        // Opening that entry reuses the columns page, but now with the group header visible and
        // titled with the entry.
        ZxColumnsPage page = opens(ZxColumnsPage.class, () -> row(list, 0).performClick());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.group_item).getVisibility());
        assertEquals("民主评议：市交通局", ((TextView) page.getView().findViewById(R.id.tv_group)).getText().toString());
        waitUntil("democracy column", () -> page.tabLayout.getTabCount() == 1);
        // The entry's only tab is a contributions list, and a known contribution text must appear
        // in it.
        assertTrue(page.fAdapter.getItem(0) instanceof ContributeListDelegate);
        waitText(page.getView(), "市交通局窗口服务明显改善。");
        activity.onBackPressed();

        // the study topic (posted by the news list's study header) opens with the study header
        com.dramedex.hoge.model.Study study = RetrofitManager.getApi(HogeApi.class).getStudy().blockingFirst().getData();
        study.setPeopleNum("参与人数:"); // a label without its value
        ZxColumnsPage studyPage = opens(ZxColumnsPage.class,
                () -> RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.columns_contribute, study)));
        assertEquals("双月学习：提升履职能力", studyPage.toolbar.getTitle().toString());
        // The chairperson line contains the name, and the participants label is shown exactly as
        // given.
        assertTrue(((TextView) studyPage.getView().findViewById(R.id.tv_chairperson)).getText().toString().contains("陈静"));
        assertEquals("参与人数:", ((TextView) studyPage.getView().findViewById(R.id.tv_people_num)).getText().toString());
        waitUntil("study column", () -> studyPage.tabLayout.getTabCount() == 1);
        // The study column's one tab carries its own title.
        assertEquals("学习心得", studyPage.tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void dutyShowsTheMemberEightFunctionsBadgesAndLogsOutByALongPressOnTheName() {
        MainPage main = mainAs(Session.MEMBER, Session.MEMBER_PWD);
        main.switchItemView(2);
        // Tab 2 is the duty page, whose list shows the member's name and committee once loaded.
        ZxDutyDelegate duty = (ZxDutyDelegate) main.itemBeans.get(2).getItemDelegate();
        waitText(duty.getView(), "张明");
        waitText(duty.getView(), "市政协经济委员会");
        RecyclerView list = duty.getView().findViewById(R.id.list_rv);

        // Records every ZwRouteEvent posted from here until stop, so each click's event can be
        // read back.
        Ui.Events<ZwRouteEvent> routes = Ui.events(ZwRouteEvent.class);
        List<String> posted = new ArrayList<>();
        // Positions 1 to 8 are the eight function rows; position 0 is not a function button.
        for (int i = 1; i <= 8; i++) {
            // The size before the click marks where that click's event lands, which holds only if
            // the click posts synchronously.
            int before = routes.list.size();
            row(list, i).performClick();
            ZwRouteEvent event = routes.list.get(before);
            Object data = event.getData();
            // Turns each event into "type" or "type:detail", with a group's name, the first column
            // id or a string payload as the detail.
            posted.add(event.getType() + (data instanceof FuncGroup ? ":" + ((FuncGroup) data).getName()
                    : data instanceof ColumnsParam ? ":" + ((ColumnsParam) data).getColumnVoList().get(0).getColumnid()
                    : data instanceof String ? ":" + data : ""));
        }
        // Stops recording so later events do not pile up in the list.
        routes.stop();
        // Pins both the order and the payload of the eight routes.
        assertEquals("[subs:我的中心, wy_sign, subs:我的履职, columns:397, im_cvs_users:委员服务, wy_score, wy_score_web, im_notice]",
                posted.toString());
        // The clicks opened pages on top of the main page; they are popped one by one, settling
        // 100 ms between backs, until it is on top again.
        Ui.settle(1000);
        while (!(Ui.top(activity) instanceof MainPage)) {
            activity.onBackPressed();
            Ui.settle(100);
        }

        // private messages on 委员服务 (5), notices on 通知公告 (8)
        imConnected();
        // A private message must count on row 5 (委员服务) and a notice on row 8 (通知公告).
        receive(Conversation.ConversationType.PRIVATE, null, "3", "你好");
        receive(Conversation.ConversationType.SYSTEM, null, "notice", "会议通知");
        waitUntil("badges", () -> badge(list, 5) == 1 && badge(list, 8) == 1);
        // Row 1 stays at 0, so counts land only on their own rows.
        assertEquals(0, badge(list, 1));

        // A long press on the name asks for confirmation before logging out.
        duty.getView().findViewById(R.id.duty_tv_name).performLongClick();
        waitUntil("confirm", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming returns to login and clears the cached user.
        waitTop(activity, LoginDelegate.class);
        assertFalse(UserUtil.hasCache());
    }

    @Test
    public void functionListsShowTheMemberHeaderTheirEntriesAndTheLogoutFooter() {
        MainPage main = mainAs(Session.MEMBER, Session.MEMBER_PWD);
        main.switchItemView(2);
        // The tab's delegate is expected to be the duty page; the list is taken from its view.
        RecyclerView duty = main.itemBeans.get(2).getItemDelegate() instanceof ZxDutyDelegate
                ? ((ZxDutyDelegate) main.itemBeans.get(2).getItemDelegate()).getView().findViewById(R.id.list_rv) : null;
        // Nine rows: position 0 plus the eight functions counted in the previous test.
        waitUntil("duty rows", () -> duty.getAdapter().getItemCount() == 9);
        // Row 1 opens a function list with five entries, the member header and the logout footer.
        ZxFuncListDelegate centre = opens(ZxFuncListDelegate.class, () -> row(duty, 1).performClick());
        waitUntil("entries", () -> centre.adapter.getData().size() == 5);
        waitText(centre.getView(), "张明");
        waitText(centre.getView(), "退出登录");
        // Entry 1 of this list opens the member detail.
        opens(ZxMemberDetailDelegate.class, () -> row(centre.recyclerView, 1).performClick());
        activity.onBackPressed();
        // The footer's click is checked through the event it posts; the confirm dialog that
        // follows is dismissed, so the user stays signed in.
        Ui.Events<ZwRouteEvent> routes = Ui.events(ZwRouteEvent.class);
        clickText(centre.getView(), "退出登录");
        assertEquals(FuncEnum.logout, routes.last().getType());
        routes.stop();
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();

        imConnected();
        // Row 3 opens a second function list, which has four entries and no logout footer.
        ZxFuncListDelegate work = opens(ZxFuncListDelegate.class, () -> row(duty, 3).performClick());
        waitUntil("entries", () -> work.adapter.getData().size() == 4);
        assertTrue(Views.withText(work.getView(), "退出登录") == null);
        // Entry 1 of this list opens the group list, where the 网络议政 group appears.
        ImGroupListDelegate2 groups = opens(ImGroupListDelegate2.class, () -> row(work.recyclerView, 1).performClick());
        waitText(groups.getView(), "网络议政");

        // a server button of category 12 (im_users) opens the members by level
        Ui.settle(600);
        // A server button of category 12, posted as a data click, is routed to the member
        // categories page, which shows the button's name as its title.
        com.dramedex.zw.model.Button button = new com.dramedex.zw.model.Button();
        button.setName("委员名录");
        button.setCategoryid(12);
        ImContactsCategoryDelegate levels = opens(ImContactsCategoryDelegate.class,
                () -> RxBus.getInstance().post(new com.dramedex.lib.event.DataClickEvent<>(null, button)));
        waitText(levels.getView(), "委员名录");
        waitText(levels.getView(), "全部委员");
    }

    @Test
    public void homeDepartmentsListTheirGroupsAndAGroupNoticeOpensThatGroupsConversation() {
        MainPage main = mainAs(Session.MEMBER, Session.MEMBER_PWD);
        ZxMain3Delegate home = (ZxMain3Delegate) main.itemBeans.get(0).getItemDelegate();
        waitUntil("home buttons", () -> home.adapter != null && home.adapter.getData().size() == 10);
        imConnected();
        // The tenth home button opens the department list, which holds three departments.
        ImDepartmentsListDelegate departments = opens(ImDepartmentsListDelegate.class, () -> row(home.btn_rv, 9).performClick());
        waitUntil("departments", () -> departments.adapter.getData().size() == 3);
        ImGroupListDelegate2 groups = opens(ImGroupListDelegate2.class,
                () -> row(departments.getView().findViewById(R.id.list_rv), 1).performClick()); // 提案委员会
        waitText(groups.getView(), "教育界别小组");
        // Two backs close the group list and then the departments, returning to home.
        activity.onBackPressed();
        activity.onBackPressed();
        Ui.settle(600); // clicks closer than 500 ms are taken as one (RxUtil.throttleDelay)

        // Button 2 opens the notice list of five notices.
        NoticeListDelegate2 notices = opens(NoticeListDelegate2.class, () -> row(home.btn_rv, 2).performClick());
        waitUntil("notices", () -> notices.adapter.getData().size() == 5);
        // The fifth notice belongs to a group, so its button offers to enter the group chat.
        NoticeDelegate notice = opens(NoticeDelegate.class, () -> row(notices.getView().findViewById(R.id.list_rv), 4).performClick());
        waitUntil("its button", () -> "进入群聊".equals(notice.btn.getText().toString()));
        RcCvsDelegate chat = opens(RcCvsDelegate.class, () -> notice.btn.performClick());
        // The chat opens with target 2 and the group's name as its title.
        assertEquals("2", chat.intent.getData().getQueryParameter("targetId"));
        assertEquals("教育界别小组", chat.toolbar.getTitle().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberDetailShowsTheServersFieldsAnEditIsSavedAndTheAvatarUploaded() {
        mainAs(Session.MEMBER, Session.MEMBER_PWD);
        // The read-only detail shows the server's fields without a header.
        ZxMemberDetailDelegate detail = opens(ZxMemberDetailDelegate.class, () -> route(FuncEnum.wy_detail));
        waitText(detail.getView(), "市政协经济委员会");
        waitText(detail.getView(), "民盟");
        assertEquals(0, detail.adapter.getHeaderLayoutCount());
        activity.onBackPressed();

        // The editable detail lists three fields, and row 1 is the work unit.
        ZxMemberDetailDelegate edit = opens(ZxMemberDetailDelegate.class, () -> route(FuncEnum.wy_detail_mod));
        waitUntil("editable fields", () -> edit.adapter.getData().size() == 3);
        row(edit.recyclerView, 1).performClick(); // 工作单位
        // The edit dialog is a fragment added under a fixed tag; it is looked up by that tag, and
        // its Dialog exists only after it is shown.
        waitUntil("edit dialog", () -> edit.getFragmentManager().findFragmentByTag("dialog_member_mod_work") != null);
        ZxInfoModDelegate dialog = (ZxInfoModDelegate) edit.getFragmentManager().findFragmentByTag("dialog_member_mod_work");
        waitUntil("edit dialog shown", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        // Types into the first EditText inside the dialog's window.
        editText(dialog.getDialog().getWindow().getDecorView()).setText("市政协办公厅");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The saved value shows in the list and in the cached user.
        waitText(edit.getView(), "市政协办公厅");
        waitUntil("cached user updated", () -> "市政协办公厅".equals(UserUtil.query().getWork()));
        // an empty work unit is refused by the server; nothing changes
        row(edit.recyclerView, 1).performClick();
        // A fresh dialog fragment is created for the second edit, so the lookup by tag and
        // getDialog are repeated.
        waitUntil("edit dialog again", () -> edit.getFragmentManager().findFragmentByTag("dialog_member_mod_work") != null
                && ((ZxInfoModDelegate) edit.getFragmentManager().findFragmentByTag("dialog_member_mod_work")).getDialog() != null);
        AlertDialog again = (AlertDialog) ((ZxInfoModDelegate) edit.getFragmentManager().findFragmentByTag("dialog_member_mod_work")).getDialog();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server's refusal shows as a toast, and the cached work unit keeps the earlier value.
        toast("工作单位不能为空");
        assertEquals("市政协办公厅", UserUtil.query().getWork());

        // Storage permissions are granted first so the avatar click goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.header_iv.performClick();
        // The avatar click starts a GET_CONTENT picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A 1200 by 900 image filled with one colour is encoded as JPEG at quality 90 and served
        // from a content URI, so the page reads real bytes.
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/9");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        // Hands the URI back as the picker's OK result, which starts the upload.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Only the URL from the server's upload path proves that the upload finished.
        waitUntil("avatar uploaded", () -> UserUtil.query().getJpg().startsWith(server.baseUrl() + "files/up"));
    }

    @Test
    public void signInNeedsAConfirmationAndLeaveAReasonOfFourCharacters() {
        mainAs(Session.MEMBER, Session.MEMBER_PWD);
        ZxSignDelegate sign = opens(ZxSignDelegate.class, () -> route(FuncEnum.wy_sign));
        // Adapter positions run one ahead of the data indices here: row 2 is data item 1 and row 5
        // is data item 4.
        waitUntil("sign list", () -> sign.adapter.getData().size() == 6);
        waitText(sign.getView(), "已签到");

        // A meeting already signed shows no confirm dialog.
        row(sign.recyclerView, 3).findViewById(R.id.tv_reach).performClick(); // 第一次常委会议: done already
        Ui.settle(200);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        row(sign.recyclerView, 2).findViewById(R.id.tv_reach).performClick(); // 全体委员会议
        waitUntil("confirm", () -> sign.alertDialog != null && sign.alertDialog.isShowing());
        sign.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, item 1 is marked as signed, with reach 2.
        waitUntil("signed", () -> sign.adapter.getData().get(1).t.getReach() == 2);

        ZxSignLeaveDelegate leave = opens(ZxSignLeaveDelegate.class,
                () -> row(sign.recyclerView, 5).findViewById(R.id.tv_leave).performClick()); // 城市交通专题调研
        waitText(leave.getView(), "城市交通专题调研");
        waitText(leave.getView(), "张明");
        // "有事" has 2 characters, fewer than 4, so it is refused; "外出参加培训" has 6 and is sent.
        leave.et_reason.setText("有事");
        leave.getView().findViewById(R.id.btn).performClick();
        toast("请假事由不能少于4个字");
        leave.et_reason.setText("外出参加培训");
        leave.getView().findViewById(R.id.btn).performClick();
        toast("提交成功");
        // On success the form closes and item 4 of the sign list is marked as on leave.
        waitTop(activity, ZxSignDelegate.class);
        assertEquals(2, (int) sign.adapter.getData().get(4).t.getLeave());
    }

    @Test
    public void scoresShowTheTotalAndTheRankTheMembersOwnPlaceAndARowOpensThatMember() throws Exception {
        mainAs(Session.MEMBER, Session.MEMBER_PWD);
        imConnected();
        ZxActionScoreDelegate scores = opens(ZxActionScoreDelegate.class, () -> route(FuncEnum.wy_score));
        // Three score items, the total of 18 and a +3 entry appear.
        waitUntil("scores", () -> scores.adapter.getData().size() == 3);
        assertEquals("参加网络议政", scores.adapter.getData().get(0).getName());
        waitText(scores.getView(), "18");
        waitText(scores.getView(), "+3");

        // 排行榜 opens the rank list of four members.
        ZxMemberRankDelegate rank = opens(ZxMemberRankDelegate.class, () -> clickText(scores.getView(), "排行榜"));
        waitUntil("rank", () -> rank.adapter.getData().size() == 4);
        // the first row is gone here; a pull to refresh shows the first page again, once
        String first = rank.adapter.getData().get(0).getName();
        rank.adapter.remove(0);
        // Calls the refresh listener directly, as a pull would; setRefreshing alone does not call
        // it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(rank.swipeLayout)).onRefresh();
        // Three rows left plus four appended would make seven, so exactly four proves the refresh
        // replaced the list.
        waitUntil("refreshed", () -> rank.adapter.getData().size() >= 4);
        assertEquals(4, rank.adapter.getData().size());
        assertEquals(first, rank.adapter.getData().get(0).getName());
        View header = rank.adapter.getHeaderLayout();
        // The header shows the member's own place, 2, and score, 18.
        assertEquals("2", ((TextView) header.findViewById(R.id.tv_rank)).getText().toString());
        assertEquals("18", ((TextView) header.findViewById(R.id.tv_score)).getText().toString());
        RecyclerView list = rank.getView().findViewById(R.id.list_rv);
        // Row 1 is the first member after the header, and it opens that member's detail with id 5
        // in its arguments.
        assertEquals("陈静", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        ImUserDetailDelegate member = opens(ImUserDetailDelegate.class, () -> row(list, 1).performClick());
        assertEquals(5L, (long) ((ImUserCache) com.dramedex.lib.utils.data.BundleUtil.getParcelable(member.getArguments(),
                com.dramedex.lib.utils.data.ArgsType.IMUSER)).getId());
    }

    /**
     * Searches depth first and returns the first EditText met, or null when the tree has none.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
