/*
 * Runs HomeActivity through its controller with a signed-in member or user. Links arrive as new
 * intents to the running activity. Logout and login go through the confirm dialog and the login
 * form. Screens are opened from the main page. The checks read the top fragment, the help button's
 * visibility, texts and toasts, and whether rejected input left the main page in place.
 */
package com.dramedex.jnzx;

import static com.dramedex.testing.Ui.waitTop;
import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dramedex.im.notice.NoticeListDelegate2;
import com.dramedex.jnzx.columns.ZxColumnsPage;
import com.dramedex.jnzx.columns.ZxMain3Delegate;
import com.dramedex.jnzx.delegate.MainPage;
import com.dramedex.jnzx.delegate.ZxActionScoreDelegate;
import com.dramedex.lib.event.RxBus;
import com.dramedex.reg.delegate.LoginDelegate;
import com.dramedex.testing.Session;
import com.dramedex.testing.Ui;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The links HomeActivity takes, its help button, and how the member screens show the server's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends HomeTestBase {

    /**
     * newIntent hands the link to the running HomeActivity, as a link arriving while the app is
     * open would.
     */
    private void link(String uri) {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void imLinksOpenTheirScreenAndOtherPackagesOrBadIdsChangeNothing() {
        mainAs(Session.MEMBER, Session.MEMBER_PWD);
        imConnected();
        // A rong link for this app's own package opens the notice list. Back returns to the main
        // page.
        link("rong://com.dramedex.jnzx/notice");
        waitTop(activity, NoticeListDelegate2.class);
        activity.onBackPressed();
        waitTop(activity, MainPage.class);

        // These four links are rejected: another package's host, a non-numeric news id, a zero id,
        // and a rong link for another package.
        link("zw://other.app/hoge_detail?newsid=101");
        link("zw://com.dramedex.jnzx/hoge_detail?newsid=abc");
        link("zw://com.dramedex.jnzx/hoge_detail?newsid=0");
        link("rong://other.app/notice");
        // The pause gives any of them time to open a screen before the top is checked.
        Ui.settle(1000);
        assertTrue(Ui.top(activity) instanceof MainPage);
    }

    @Test
    public void theMembersHelpGoesOnSignOutAndComesBackOnTheNextLogin() {
        MainPage main = mainAs(Session.MEMBER, Session.MEMBER_PWD);
        // The help button shows for a member.
        assertEquals(View.VISIBLE, activity.helpBtn.getVisibility());
        // The logout route asks first, and nothing is signed out until the positive button is
        // pressed.
        RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.logout));
        waitUntil("confirm", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginDelegate login = waitTop(activity, LoginDelegate.class);
        // Once the login screen is up, the old main page must also be removed, not just covered.
        waitUntil("main screen gone", () -> !main.isAdded());
        assertEquals(View.GONE, activity.helpBtn.getVisibility());

        // Both boxes are ticked and the member's credentials entered, so the click goes through to
        // a real login.
        login.cb1.setChecked(true);
        login.cb2.setChecked(true);
        login.et_phone.setText(Session.MEMBER);
        login.et_pwd.setText(Session.MEMBER_PWD);
        login.btn_login.performClick();
        waitTop(activity, MainPage.class);
        // The new main page brings the help button back.
        assertEquals(View.VISIBLE, activity.helpBtn.getVisibility());
    }

    @Test
    public void refusalsOfTheServerShowAsErrorsWithARetry() {
        MainPage main = mainAs(Session.USER, Session.USER_PWD);
        ZxColumnsPage news = (ZxColumnsPage) main.itemBeans.get(0).getItemDelegate();
        // The user's first tab holds the news columns, and they are ready once the server's four
        // tabs are in place.
        waitUntil("news columns", () -> news.tabLayout.getTabCount() == 4);
        // the score menu of the news tab: a user who is no member is refused
        ZxActionScoreDelegate scores = opens(ZxActionScoreDelegate.class, () -> clickMenu(news.toolbar, R.id.zx_score));
        // The server's refusal text is shown in the page together with a retry button.
        waitText(scores.getView(), "仅限委员使用");
        waitText(scores.getView(), "重试");
        activity.onBackPressed();

        // a module the server does not know: the error view with its retry
        ZxMain3Delegate unknown = opens(ZxMain3Delegate.class, () -> activity.start(ZxMain3Delegate.newInstance("首页", "nosuch")));
        waitText(unknown.getView(), "数据加载异常");
        toast("未知模块: nosuch");
        // Retrying sends the request again and gets the same refusal toast.
        clickText(unknown.getView(), "重试");
        toast("未知模块: nosuch");
        // no module at all: the page closes itself
        activity.start(ZxMain3Delegate.newInstance("首页", ""));
        // The empty-module page closes itself, so the "nosuch" page is back on top.
        waitUntil("closed again", () -> Ui.top(activity) == unknown);
    }
}
