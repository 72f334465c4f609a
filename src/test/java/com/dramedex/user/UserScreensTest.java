/*
 * Robolectric tests of the user screens that the router opens from ZwRouteEvents posted on the
 * RxBus: logout, the collects and comments lists, a news item's comments and the detail form.
 * setUp resets the server, gets a client token, and logs in and caches MEMBER before building the
 * activity, so every screen starts with a signed-in user. Each test posts a route, waits for the
 * delegate it opens, then checks the view, the adapter data and, through direct API calls, what
 * the server holds.
 */
package com.dramedex.user;

import static com.dramedex.testing.Ui.waitTop;
import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dramedex.hoge.HogeApi;
import com.dramedex.hoge.event.CollectUpdateEvent;
import com.dramedex.lib.ZwResult;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.event.UserSavedEvent;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.reg.RegApi;
import com.dramedex.reg.delegate.LoginDelegate;
import com.dramedex.testing.HostActivity;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.testing.Ui;
import com.dramedex.user.delegate.NewsCommentsDelegate;
import com.dramedex.user.delegate.UserCollectsDelegate;
import com.dramedex.user.delegate.UserCommentsDelegate;
import com.dramedex.user.delegate.UserDetailDelegate;
import com.dramedex.user.model.Collect;
import com.dramedex.user.model.Comment;
import com.dramedex.user.model.UserDetail;
import com.dramedex.user.utils.UserRouter;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.model.DbEnum;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    private HostActivity activity;

    @Before
    public void setUp() {
        // Resets the server's data to its seed; the counts below (one collect, one comment, two
        // news comments) depend on that seed.
        ApiServer server = TestSdk.initWithServer();
        Session.clientToken(server);
        Session.login(Session.MEMBER, Session.MEMBER_PWD);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        UserRouter.bind(activity);
        Ui.settle(2000); // the router subscribes on an io thread
    }

    @After
    public void tearDown() {
        // Releases what the activity holds so it does not carry into later tests.
        activity.disposeAll();
    }

    private static void toast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutConfirmsCallsTheServerClearsTheUserAndReturnsToLogin() {
        // Subscribed before the logout route so the event sent when the user is cleared is caught.
        Ui.Events<UserSavedEvent> saved = Ui.events(UserSavedEvent.class);
        // Saved now because logout clears the token; it is put back below to ask the server about
        // the old session.
        String token = SpUtil.getString(SpType.USER_TOKEN);
        // The logout route first shows a confirm dialog; nothing is cleared until its positive
        // button is clicked.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.logout));
        waitUntil("confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitTop(activity, LoginDelegate.class);
        toast("已退出登录");
        assertFalse(UserUtil.hasCache());
        // The last UserSavedEvent must report that no user remains.
        waitUntil("user saved event", () -> saved.last() != null && !saved.last().isHaveUser());
        saved.stop();
        // The server ended the session too.
        SpUtil.putString(SpType.USER_TOKEN, token);
        ZwResult<?> check = RetrofitManager.getApi(RegApi.class).checkUserInfo().blockingFirst();
        // With the old token restored, the user check returns status 662, so the server ended that
        // session and not only the app.
        assertEquals(662, check.getStatus());
    }

    @Test
    public void routesListTheUsersCollectsAndCommentsAndANewsItemsComments() {
        Ui.Events<DataClickEvent> clicks = Ui.events(DataClickEvent.class);
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.u_collects));
        UserCollectsDelegate collects = waitTop(activity, UserCollectsDelegate.class);
        assertEquals("我的收藏", ((Toolbar) collects.getView().findViewById(R.id.toolbar)).getTitle().toString());
        // The seed gives this member exactly one collect.
        waitUntil("collects", () -> collects.adapter.getData().size() == 1);
        Collect collect = collects.adapter.getData().get(0);
        assertEquals("委员视察城市交通建设", collect.getNews().getTitle());
        RecyclerView list = collects.getView().findViewById(R.id.list_rv);
        // Without a measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking an item posts a DataClickEvent carrying the collect's News.
        News clicked = (News) clicks.last().getData();
        assertEquals(DbEnum.JNZX, clicked.getDb());
        clicks.stop();

        // A collect made elsewhere reloads the list the next time a screen shows.
        RetrofitManager.getApi(HogeApi.class).collectNews(101, DbEnum.JNZX).blockingFirst();
        // The event only marks the list for reload (needUpdate); nothing is fetched yet.
        RxBus.getInstance().post(new CollectUpdateEvent(clicked, true));
        waitUntil("marked for reload", () -> collects.needUpdate);
        // Starting another page and popping it shows the list again, which triggers the reload.
        // The count goes from the seed's 1 to 2 with the collect of news 101.
        collects.start(HostActivity.Page.of("other"));
        Ui.idle();
        collects.pop();
        waitUntil("reloaded collects", () -> collects.adapter.getData().size() == 2);

        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.u_comments));
        UserCommentsDelegate comments = waitTop(activity, UserCommentsDelegate.class);
        waitUntil("comments", () -> comments.adapter.getData().size() == 1);
        assertEquals("认真履职，建言献策。", comments.adapter.getData().get(0).getContent());

        // Only id and db are set; that is all the news_comments route needs here.
        News news = new News();
        news.setId(101L);
        news.setDb(DbEnum.JNZX);
        Ui.settle(600); // the router drops a route that comes within 500 ms of the last one
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.news_comments, news));
        NewsCommentsDelegate newsComments = waitTop(activity, NewsCommentsDelegate.class);
        // The seed holds two comments for news 101; the first is by the signed-in member.
        waitUntil("news comments", () -> newsComments.adapter.getData().size() == 2);
        Comment first = newsComments.adapter.getData().get(0);
        assertEquals("张明", first.getUser().getName());
    }

    @Test
    public void detailFormLoadsEditsAndSaves() {
        // The route's data becomes the toolbar title.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.u_detail, "个人资料"));
        UserDetailDelegate detail = waitTop(activity, UserDetailDelegate.class);
        assertEquals("个人资料", ((Toolbar) detail.getView().findViewById(R.id.toolbar)).getTitle().toString());
        waitUntil("detail loaded", () -> "张明".equals(detail.et_name.getText().toString()));
        assertEquals("52", detail.et_age.getText().toString());
        // Edits wait for the load to finish, so its result cannot overwrite them.
        waitUntil("load finished", () -> !detail.loading);

        // An emptied field is not sent (the app's JSON leaves empty values out): the server keeps it,
        // and the form shows what the server returned.
        detail.et_name.setText("");
        detail.et_mail.setText("xm@example.org");
        detail.btn.performClick();
        toast("修改成功!");
        waitUntil("form refilled", () -> "张明".equals(detail.et_name.getText().toString()));
        // Reads the detail back from the server: the name was kept and the new mail stored.
        UserDetail saved = RetrofitManager.getApi(UserApi.class).getUserDetail().blockingFirst().getData();
        assertEquals("张明", saved.getName());
        assertEquals("xm@example.org", saved.getMail());
        assertEquals("xm@example.org", detail.et_mail.getText().toString());
    }
}
