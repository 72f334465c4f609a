/*
 * Starts the app through LauncherActivity or HomeActivity and checks what each kind of session
 * sees. The sessions cover first-run consent, a member and a plain user, a visitor, and push
 * links. Settings, scanning, avatar upload, news paging, updates and crash reporting are exercised
 * from there. The private helpers read the things the tests compare: bottom-bar labels and badges,
 * a menu's index by title, the user centre once its menus have loaded, and the shown news list.
 * Ordering matters in several places: receivers, results and lifecycle steps are driven in a fixed
 * order, and pauses longer than the 500 ms click throttle separate repeated actions.
 */
package com.dramedex.jnzx;

import static com.dramedex.testing.Ui.waitTop;
import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dramedex.im.event.ImUnReadCountChangeEvent;
import com.dramedex.jnzx.activity.HomeActivity;
import com.dramedex.jnzx.columns.ZxColumnsPage;
import com.dramedex.jnzx.columns.ZxDutyDelegate;
import com.dramedex.jnzx.columns.ZxMain3Delegate;
import com.dramedex.jnzx.delegate.MainPage;
import com.dramedex.hoge.news.BzContainerDelegate;
import com.dramedex.hoge.search.SearchDelegate;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.exception.BaseApp;
import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.menu.delegate.SettingDelegate;
import com.dramedex.menu.delegate.UserCenterDelegate;
import com.dramedex.reg.delegate.LoginDelegate;
import com.dramedex.reg.delegate.PrivacyNotifyDelegate;
import com.dramedex.testing.Session;
import com.dramedex.testing.Ui;
import com.dramedex.testing.Views;
import com.dramedex.zw.R;
import com.dramedex.zw.dao.CrashInfoDao;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.dao.hoge.NewsIdBean;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.launcher.LauncherActivity;
import com.dramedex.zw.launcher.LauncherDelegate;
import com.dramedex.contribute.delegate.ContributeListDelegate;
import com.dramedex.hoge.list.NewsListDelegate;
import com.dramedex.menu.delegate.ScanActivity;
import com.google.zxing.client.android.Intents;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest extends HomeTestBase {

    @Test
    public void theLauncherLeadsToThePrivacyNoticeOnFirstRunThenToLogin() {
        // setup runs the launcher through create, start and resume, which starts its splash.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The splash has a long timer, so this waits up to 20 seconds for the launcher to start
        // its next activity.
        waitUntil("splash done", () -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null, 20_000);
        // The package manager resolves the launcher's intent to HomeActivity.
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(next[0], 0).activityInfo.name);
        assertTrue(launcher.isFinishing());

        home(next[0]);
        PrivacyNotifyDelegate notice = waitTop(activity, PrivacyNotifyDelegate.class);
        // Agreeing on first run leads straight to the login screen.
        notice.btnAgree.performClick();
        LoginDelegate login = waitTop(activity, LoginDelegate.class);
        // Back on the login screen leaves the app by finishing HomeActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // consent is kept: the next start opens login at once
        controller.destroy();
        // A fresh HomeActivity on the usual launch intent skips the privacy notice, because
        // consent was kept.
        home(launchIntent());
        waitTop(activity, LoginDelegate.class);
    }

    @Test
    public void aMemberGetsHomeNewsAndDutyWithNoticeBadgesAndBackLeavesTheApp() {
        MainPage main = mainAs(Session.MEMBER, Session.MEMBER_PWD);
        // List.toString formats the labels as "[a, b, c]", so the order of the tabs is checked
        // too.
        assertEquals("[首页, 新闻, 履职]", tabTitles(main));
        assertTrue(main.itemBeans.get(0).getItemDelegate() instanceof ZxMain3Delegate);
        assertTrue(main.itemBeans.get(1).getItemDelegate() instanceof ZxColumnsPage);
        assertTrue(main.itemBeans.get(2).getItemDelegate() instanceof ZxDutyDelegate);
        assertEquals(View.VISIBLE, activity.helpBtn.getVisibility());

        imConnected();
        receive(Conversation.ConversationType.SYSTEM, null, "notice", "会议通知");
        // A notice badge appears on tab 2 (duty) and tab 0 (home), but not on tab 1 (news).
        waitUntil("notice bubbles", () -> bubble(main, 2) == View.VISIBLE);
        assertEquals(View.VISIBLE, bubble(main, 0));
        assertEquals(View.GONE, bubble(main, 1));

        main.switchItemView(2);
        waitUntil("duty tab", () -> main.mIndexDelegate == 2);
        // One back press from the duty tab both returns to tab 0 and starts the home screen
        // intent. The activity keeps running instead of finishing.
        activity.onBackPressed();
        waitUntil("back to the first tab", () -> main.mIndexDelegate == 0);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aUserWithoutImGetsNewsConsultAndTheUserCentre() {
        MainPage main = mainAs(Session.USER, Session.USER_PWD);
        assertTrue(main.itemBeans.get(0).getItemDelegate() instanceof ZxColumnsPage);
        assertTrue(main.itemBeans.get(1).getItemDelegate() instanceof ZxColumnsPage);
        assertTrue(main.itemBeans.get(2).getItemDelegate() instanceof UserCenterDelegate);
        assertEquals("[新闻, 协商, 用户中心]", tabTitles(main));
        assertEquals(View.GONE, activity.helpBtn.getVisibility());
        // The user has no IM, so a notice count of 2 must not light the first tab's badge.
        RxBus.getInstance().post(new ImUnReadCountChangeEvent("notice", 2));
        Ui.settle(200);
        assertEquals(View.GONE, bubble(main, 0));

        // consult: the module's contribution columns and a news column
        main.switchItemView(1);
        ZxColumnsPage consult = (ZxColumnsPage) main.itemBeans.get(1).getItemDelegate();
        // The consult tab has three columns: contribution lists first and a news column third.
        waitUntil("consult columns", () -> consult.tabLayout.getTabCount() == 3);
        assertEquals("委员建言", consult.tabLayout.getTabAt(0).getText().toString());
        assertTrue(consult.fAdapter.getItem(0) instanceof ContributeListDelegate);
        assertTrue(consult.fAdapter.getItem(2) instanceof NewsListDelegate);
        // The text is a contribution from the server, so waiting for it proves the first column
        // loaded its rows.
        waitText(consult.getView(), "建议增设公交专用道，缓解早晚高峰拥堵。");
    }

    @Test
    public void theUsersPushSwitchTurnsTheAgentOffAndOnAndAboutUsCopiesTheRegisteredDeviceToken() {
        UserCenterDelegate center = userCentre();
        // at returns -1 until the menus contain "设置", so waiting for a non-negative index keeps
        // row() from getting a bad position.
        waitUntil("menus shown", () -> at(center.adapter.getData(), "设置") >= 0);
        SettingDelegate settings = opens(SettingDelegate.class, () ->
                row(center.getView().findViewById(com.dramedex.menu.R.id.list_rv), at(center.adapter.getData(), "设置")).performClick());
        SwitchCompat push = row(settings.recyclerView, at(settings.adapter.getData(), "消息推送")).findViewById(com.dramedex.menu.R.id.switchcompat);
        SharedPreferences agent = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE); // the push stand-in's
        // Each switch change writes the push agent's enabled flag at once.
        push.setChecked(false);
        assertFalse(agent.getBoolean("enabled", true));
        push.setChecked(true);
        assertTrue(agent.getBoolean("enabled", false));

        // without a registration the agent refuses: the switch and its setting go back
        String token = agent.getString("device_token", "");
        agent.edit().clear().commit();
        // With the registration cleared, turning push off is refused: the switch flips back on and
        // UMPUSH_TOGGLE stays true.
        push.setChecked(false);
        waitUntil("switch put back", push::isChecked);
        assertTrue(SpUtil.getBoolean(SpType.UMPUSH_TOGGLE, false));

        // Tapping "关于我们" copies the registered device token to the clipboard.
        row(settings.recyclerView, at(settings.adapter.getData(), "关于我们")).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A non-empty token shows that a registration existed before the clear.
        assertFalse(token.isEmpty());
        assertEquals(token, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Returns the index of the first menu with that title, or -1 if there is none.
     */
    private static int at(java.util.List<MenuData> menus, String title) {
        for (int i = 0; i < menus.size(); i++) if (title.equals(menus.get(i).getTitle())) return i;
        return -1;
    }

    @Test
    public void aScanFromTheMemberSideReachesScanUtilThroughHomeActivity() {
        MainPage main = mainAs(Session.MEMBER, Session.MEMBER_PWD);
        ZxMain3Delegate home = (ZxMain3Delegate) main.itemBeans.get(0).getItemDelegate();
        // The home page has ten buttons once loaded, and the scan button sits at position 8.
        waitUntil("home buttons", () -> home.adapter != null && home.adapter.getData().size() == 10);
        ShadowActivity.IntentForResult[] scan = new ShadowActivity.IntentForResult[1];
        row(home.btn_rv, 8).performClick(); // 扫一扫
        // The scanner is started for a result, so the result can be fed back with receiveResult.
        waitUntil("capture started", () -> (scan[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(ScanActivity.class.getName(), scan[0].intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan[0].intent, Activity.RESULT_CANCELED, null);
        // A cancelled scan shows a toast and opens nothing.
        toast("已取消扫描");
        Ui.settle(600); // clicks closer than 500 ms are taken as one (RxUtil.throttleDelay)
        // A scanned URL under the server's base address opens in the container screen.
        shadowOf(activity).receiveResult(scan[0].intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, server.baseUrl() + "pages/seat"));
        waitTop(activity, BzContainerDelegate.class);
    }

    @Test
    public void aScanCancelledInTheUserCentreKeepsItsToastAndHomeCurrent() {
        UserCenterDelegate center = userCentre();
        row(center.getView().findViewById(com.dramedex.menu.R.id.list_rv), at(center.adapter.getData(), "扫一扫")).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // a device's order: Home pauses, the scanner comes up, Home stops; cancel: the scanner
        // pauses, Home gets the result and resumes, then the scanner stops and is destroyed
        controller.pause();
        // The scanner is built from the exact intent the home activity started.
        ActivityController<ScanActivity> scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup();
        controller.stop();
        scanner.pause();
        controller.restart();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        toast("已取消扫描");
        scanner.stop().destroy();
        // Destroying the scanner after Home resumed must not cancel the toast Home just showed.
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        // After the scanner is destroyed, the app still reports HomeActivity as its current
        // activity.
        assertSame(activity, ((BaseApp) app).getCurrentActivity());
    }

    @Test
    public void anAvatarFileWithoutAnExtensionUploads() throws Exception {
        UserCenterDelegate center = userCentre();
        // Storage permission is granted so the avatar click goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        center.user_iv.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The file name has no extension, so the upload cannot take the image type from the name.
        File photo = new File(app.getCacheDir(), "mmexport1704100000000");
        // A real 40×30 JPEG gives the upload valid image bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The stored avatar URL switches to the server's upload path once the upload finishes.
        waitUntil("avatar uploaded", () -> UserUtil.query().getJpg().startsWith(server.baseUrl() + "files/up"));
    }

    @Test
    public void newsWithItsSecondPageComesBackWithBothAfterAnotherColumn() {
        MainPage main = mainAs(Session.USER, Session.USER_PWD);
        ZxColumnsPage news = (ZxColumnsPage) main.itemBeans.get(0).getItemDelegate();
        waitUntil("columns", () -> news.tabLayout.getTabCount() == 4);
        NewsListDelegate first = newsList(news, null);
        // The first page holds at least five rows.
        waitUntil("first page", () -> first.updater.adapter.getData().size() >= 5);
        // Scrolling to the last row triggers the next page. loadEnd turns true once no more pages
        // follow.
        first.listRv.scrollToPosition(first.updater.adapter.getItemCount() - 1);
        waitUntil("second page", () -> first.updater.loadEnd);
        int loaded = first.updater.adapter.getData().size();
        // to 专题 and back without the pager's scroll, whose frames Robolectric does not draw
        news.viewPager.setCurrentItem(3, false);
        // Moving to column 3 lets the 要闻 list's view be destroyed, so coming back must rebuild it.
        waitUntil("要闻 let go", () -> first.getView() == null);
        news.viewPager.setCurrentItem(0, false);
        // The rebuilt list is a different fragment instance from first.
        NewsListDelegate again = newsList(news, first);
        // The rebuilt list keeps both pages and the end-of-list state, not just the first page.
        assertEquals(loaded, again.updater.adapter.getData().size());
        assertTrue(again.updater.loadEnd);
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        // the seed's version is newer than the installed app's; installing packages is allowed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherDelegate splash = waitTop(launcher, LauncherDelegate.class);
        // The update dialog is shown once the splash has compared versions.
        waitUntil("update dialog", () -> splash.vUpdater != null && splash.vUpdater.alertDialog.isShowing());
        splash.vUpdater.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        waitUntil("installer started", () -> (install[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The downloaded file is handed over as a package archive view intent.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download wrote a non-empty file before the installer was started.
        assertTrue(splash.vUpdater.task.getFile().length() > 0);
    }

    @Test
    public void theVisitorGetsTheNewsColumnsWithLoginAndSearch() {
        // Marking consent as given makes the start open login directly.
        ZwCache.put("agreed_privacy", "agreed");
        home(launchIntent());
        LoginDelegate login = waitTop(activity, LoginDelegate.class);
        ZxColumnsPage page = opens(ZxColumnsPage.class, () -> login.getView().findViewById(R.id.btn_visitor).performClick());
        Toolbar toolbar = page.toolbar;
        assertEquals("新闻", toolbar.getTitle().toString());
        // A visitor gets five news columns.
        waitUntil("tabs", () -> page.tabLayout.getTabCount() == 5);
        opens(SearchDelegate.class, () -> clickMenu(toolbar, com.dramedex.jnzx.R.id.zx_search));
        activity.onBackPressed();
        // The login menu opens the login screen and caches no user.
        opens(LoginDelegate.class, () -> clickMenu(toolbar, com.dramedex.jnzx.R.id.zx_login));
        assertTrue(!UserUtil.hasCache());
    }

    @Test
    public void aPushLinkOpensItsNewsItemAtStartAndLater() {
        ZwCache.put("agreed_privacy", "agreed");
        // A push link carrying news id 101 (and a db parameter) is the intent HomeActivity starts
        // with.
        Intent push = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("zw://com.dramedex.jnzx/hoge_detail?newsid=101&db=jnzx"));
        home(push);
        BzContainerDelegate detail = waitTop(activity, BzContainerDelegate.class);
        // Back from that detail lands on the login screen, since no one is signed in.
        activity.onBackPressed();
        waitTop(activity, LoginDelegate.class);
        Ui.settle(600); // news clicks closer than 500 ms are taken as one (RxUtil.throttleDelay)
        // A second link arriving as a new intent opens another detail.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("zw://com.dramedex.jnzx/hoge_detail?newsid=102")));
        waitTop(activity, BzContainerDelegate.class);
        // The new detail is a different instance from the first.
        assertTrue(Ui.top(activity) != detail);
    }

    /**
     * Signs in as the plain user, switches to tab 2 and waits until its menu list is loaded.
     * Callers then look rows up in center.adapter.
     */
    private UserCenterDelegate userCentre() {
        MainPage main = mainAs(Session.USER, Session.USER_PWD);
        main.switchItemView(2);
        UserCenterDelegate center = (UserCenterDelegate) main.itemBeans.get(2).getItemDelegate();
        waitUntil("user centre", () -> center.adapter != null && center.adapter.getData().size() > 0);
        return center;
    }

    /** The shown list of column 1 (要闻) among the page's columns, other than the one given. */
    private static NewsListDelegate newsList(ZxColumnsPage page, NewsListDelegate not) {
        // Checks the page's child fragments on each poll and skips the instance passed as not. If
        // several lists match, the last one in the list wins. A list counts only once its
        // RecyclerView has an adapter.
        NewsListDelegate[] found = new NewsListDelegate[1];
        waitUntil("要闻 shown", () -> {
            for (Fragment f : page.getChildFragmentManager().getFragments())
                if (f != not && f instanceof NewsListDelegate && ((NewsListDelegate) f).column.getColumnid() == 1
                        && ((NewsListDelegate) f).listRv.getAdapter() != null) found[0] = (NewsListDelegate) f;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aCrashIsToastedAndStoredThenPostedByTheNextStart() {
        // These properties take effect only when App.onCreate runs again.
        System.setProperty("zw.api.schema", "http"); // the next starts of App talk to the server
        System.setProperty("zw.api.host", "127.0.0.1");
        System.setProperty("zw.api.port", String.valueOf(server.port()));
        app.onCreate(); // nothing stored: nothing sent
        home(launchIntent());
        PrivacyNotifyDelegate notice = waitTop(activity, PrivacyNotifyDelegate.class);
        // Stored crashes are counted in the database.
        CrashInfoDao crashes = ZwDao.getDaoSession().getCrashInfoDao();

        // The exception goes to the app's default handler, which toasts the error, stores one
        // crash, finishes the activity and kills the process.
        crash(notice.btnAgree, new IllegalStateException("boom"));
        toast("很抱歉,程序出现异常,即将退出!");
        assertEquals(1, crashes.count());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // a database error clears the cached tables before the crash is stored
        ZwDao.getDaoSession().getNewsIdBeanDao().insert(new NewsIdBean(101L, null));
        crash(notice.btnAgree, new SQLiteException("disk I/O error"));
        assertEquals(0, ZwDao.getDaoSession().getNewsIdBeanDao().count());
        // Both crashes are stored, the second after the clear.
        assertEquals(2, crashes.count());

        // The next App start posts the stored crashes to the server and deletes them.
        app.onCreate();
        waitUntil("crashes reported", () -> crashes.count() == 0);
        assertEquals(1, server.crashReports().size());
        // Both crashes go to the server in one report. The first entry's info contains the first
        // exception's message.
        assertEquals(2, server.crashReports().get(0).size());
        assertTrue(server.crashReports().get(0).get(0).path("info").asText().contains("boom"));
    }

    /** A click handler throws on the main thread, which dies of it: the runtime hands it to the default handler. */
    private static void crash(View view, RuntimeException ex) {
        // The listener rethrows the given exception on each click.
        view.setOnClickListener(v -> {
            throw ex;
        });
        // Under Robolectric the throw comes back out of performClick. Passing it to the default
        // handler by hand is what makes the app's crash handling run.
        try {
            view.performClick();
        } catch (RuntimeException e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    /**
     * Reads each bottom-bar item's label in child order.
     */
    private static String tabTitles(MainPage main) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < main.mBottomBar.getChildCount(); i++)
            titles.add(((TextView) main.mBottomBar.getChildAt(i).findViewById(R.id.tv_bottom_item)).getText().toString());
        return titles.toString();
    }

    /**
     * Returns the visibility of the badge on the bottom-bar item at that index.
     */
    private static int bubble(MainPage main, int index) {
        return main.mBottomBar.getChildAt(index).findViewById(R.id.iv_bubble).getVisibility();
    }
}
