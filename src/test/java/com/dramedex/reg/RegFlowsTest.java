/*
 * Robolectric tests that drive the registration screens inside a HostActivity: the privacy notice,
 * login, the three-step phone/code/password registration and the password change. Each test starts
 * a delegate and waits until it is the top fragment. It then types into the delegate's fields,
 * clicks its buttons, and checks the toasts, the route events collected from the RxBus, the cached
 * user and the server's data. setUp runs in a fixed order. The SDK and client token come first so
 * the screens' requests reach the server authorized. Route events are collected only after the
 * router has had time to subscribe.
 */
package com.dramedex.reg;

import static com.dramedex.testing.Ui.waitTop;
import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.reg.delegate.LoginDelegate;
import com.dramedex.reg.delegate.PrivacyNotifyDelegate;
import com.dramedex.reg.delegate.RegChPwdDelegate;
import com.dramedex.reg.delegate.RegCodeDelegate;
import com.dramedex.reg.delegate.RegPhoneDelegate;
import com.dramedex.reg.delegate.RegUserDelegate;
import com.dramedex.reg.model.RegArgs;
import com.dramedex.reg.model.RegFuncEnum;
import com.dramedex.testing.HostActivity;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.testing.Ui;
import com.dramedex.user.utils.UserRouter;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegFlowsTest {

    /**
     * Kept so the registration test can read the code the server issued for a phone.
     */
    private ApiServer server;
    private HostActivity activity;
    /**
     * Every ZwRouteEvent posted after setUp; route() looks only at the most recent one.
     */
    private Ui.Events<ZwRouteEvent> routes;

    @Before
    public void setUp() {
        // Resets the shared server's data to its seed, so a password changed or a phone registered
        // in one test is gone in the next.
        server = TestSdk.initWithServer();
        Session.clientToken(server);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Binds the router to this activity, so route events turn into screens on it.
        UserRouter.bind(activity);
        Ui.settle(2000); // the router subscribes on an io thread
        // Subscribed after the settle, so the list holds only events the tests cause.
        routes = Ui.events(ZwRouteEvent.class);
    }

    @After
    public void tearDown() {
        // Disposes the RxBus subscription; otherwise this test's list would keep collecting events
        // from later tests.
        routes.stop();
        activity.disposeAll();
    }

    /**
     * Compares only the latest toast, so each expected toast in a sequence must differ from the
     * one shown before it, or the wait passes on the old one.
     */
    private static void toast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Matches only when the newest event has the type; an older match followed by another event
     * type does not count.
     */
    private ZwRouteEvent route(FuncEnum type) {
        waitUntil("route " + type, () -> routes.last() != null && routes.last().getType() == type);
        return routes.last();
    }

    @Test
    public void privacyNoticeLinksOpenTheirPagesAgreeOpensLoginDeclineCloses() {
        activity.start(new PrivacyNotifyDelegate());
        PrivacyNotifyDelegate notice = waitTop(activity, PrivacyNotifyDelegate.class);
        Spanned text = (Spanned) notice.content2.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Spans are checked in array order: the first must cover exactly the first bracketed
        // title, the second the other.
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[0].onClick(notice.content2);
        links[1].onClick(notice.content2);
        // Both links were clicked without dismissing, so each opens its own dialog and both show
        // at once.
        assertTrue(notice.dialog1.isShowing() && notice.dialog2.isShowing());
        notice.dialog1.dismiss();
        // After a dismiss, the same dialog1 object shows again on the next click.
        links[0].onClick(notice.content2);
        assertTrue(notice.dialog1.isShowing());
        notice.dialog1.dismiss();
        notice.dialog2.dismiss();

        // Agreeing stores "agreed" under agreed_privacy and replaces the notice with
        // LoginDelegate.
        notice.btnAgree.performClick();
        waitTop(activity, LoginDelegate.class);
        assertEquals("agreed", ZwCache.getString("agreed_privacy"));

        activity.start(new PrivacyNotifyDelegate());
        // Declining finishes the activity, so a second HostActivity is built below for the
        // back-press case.
        waitTop(activity, PrivacyNotifyDelegate.class).btnNotAgree.performClick();
        assertTrue(activity.isFinishing());

        HostActivity other = Robolectric.buildActivity(HostActivity.class).setup().get();
        other.start(new PrivacyNotifyDelegate());
        waitTop(other, PrivacyNotifyDelegate.class);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void loginRefusesBadInputThenLogsInAndPostsTheMainRoute() {
        activity.start(new LoginDelegate());
        LoginDelegate login = waitTop(activity, LoginDelegate.class);
        // Checks run in this order: both agreement boxes, empty phone, phone format, empty
        // password, then the server's answer to the credentials.
        login.btn_login.performClick();
        toast("请勾选用户协议及隐私协议");
        login.cb1.setChecked(true);
        login.cb2.setChecked(true);
        login.btn_login.performClick();
        toast("手机号码不能为空");
        // An 11-digit number still fails, so the format check looks at more than the length.
        login.et_phone.setText("12345678901");
        login.btn_login.performClick();
        toast("手机号码格式不正确");
        login.et_phone.setText(Session.MEMBER);
        login.btn_login.performClick();
        toast("密码不能为空");
        login.et_pwd.setText("wrong");
        login.btn_login.performClick();
        toast("用户名或者密码错误");
        // A rejected password leaves no user cached.
        assertFalse(UserUtil.hasCache());

        login.et_pwd.setText(Session.MEMBER_PWD);
        login.btn_login.performClick();
        // A fresh login posts wy_main with data "login"; a cached user's start posts "check"
        // instead, as the next test shows.
        assertEquals("login", route(FuncEnum.wy_main).getData());
        assertEquals("张明", UserUtil.query().getName());
        toast("登录成功");

        login.getView().findViewById(R.id.btn_visitor).performClick();
        route(FuncEnum.visitor);
        login.btn_register.performClick();
        assertEquals(RegFuncEnum.register, waitTop(activity, RegPhoneDelegate.class).func);
        // Back from the phone step returns to the same login screen, whose reset link opens that
        // step in retrieve mode.
        activity.onBackPressed();
        waitTop(activity, LoginDelegate.class).tv_reset_pwd.performClick();
        assertEquals(RegFuncEnum.retrieve, waitTop(activity, RegPhoneDelegate.class).func);
    }

    @Test
    public void aCachedUserIsCheckedAgainOnStartAndDroppedWhenItsSessionEnded() {
        // Caches the user before the screen starts, so LoginDelegate fills the phone, shows the
        // hidePwd mask and checks the session at once.
        Session.login(Session.MEMBER, Session.MEMBER_PWD);
        activity.start(new LoginDelegate());
        LoginDelegate login = waitTop(activity, LoginDelegate.class);
        assertEquals(Session.MEMBER, login.et_phone.getText().toString());
        assertEquals(LoginDelegate.hidePwd, login.et_pwd.getText().toString());
        assertEquals("check", route(FuncEnum.wy_main).getData());
        // A tap on login checks the cached session again; when that fails, login can be tapped again.
        TestSdk.unreachable = "user/checku";
        login.cb1.setChecked(true);
        login.cb2.setChecked(true);
        login.btn_login.performClick();
        // The button stays unclickable while the check runs and becomes clickable again once the
        // interceptor's ConnectException fails it.
        assertFalse(login.btn_login.isClickable());
        waitUntil("login tappable again", () -> login.btn_login.isClickable());
        // Cleared so later requests pass; the next setUp clears it too.
        TestSdk.unreachable = null;

        // The account signs in on another device: the cached session ends and the user is dropped.
        com.dramedex.lib.net.RetrofitManager.getApi(RegApi.class)
                .login(Session.MEMBER, Session.MEMBER_PWD, 0).blockingFirst();
        // A second login for the account ends the cached session, so this start clears the cache
        // and LoginDelegate stays on top.
        activity.start(new LoginDelegate());
        waitUntil("cached user dropped", () -> !UserUtil.hasCache());
        waitTop(activity, LoginDelegate.class);
    }

    @Test
    public void registrationTakesThePhoneTheIssuedCodeAndThePasswordTwice() {
        String phone = "13600000006";
        activity.start(RegPhoneDelegate.newInstance(RegFuncEnum.register));
        RegPhoneDelegate step1 = waitTop(activity, RegPhoneDelegate.class);
        // With ten digits the button stays hidden; the settle gives delayed validation time to
        // run, so GONE is not read too early.
        step1.et_primary.setText("1360000000");
        Ui.settle(400);
        assertEquals(View.GONE, step1.btn_valid.getVisibility());
        step1.et_primary.setText(phone);
        waitUntil("valid phone", () -> step1.btn_valid.getVisibility() == View.VISIBLE);
        step1.btn_valid.performClick();

        RegCodeDelegate step2 = waitTop(activity, RegCodeDelegate.class);
        // timer > 0 means the resend countdown has begun, during which btn_invalid shows.
        waitUntil("code sent", () -> server.lastCode(phone) != null && step2.timer > 0);
        assertEquals(View.VISIBLE, step2.btn_invalid.getVisibility());
        String code = server.lastCode(phone);
        // Types a code sure to differ from the issued one, for example "1111" when the server
        // issued "0000". Setting the full text submits it with no button press.
        step2.codeView.getEditText().setText("0000".equals(code) ? "1111" : "0000");
        toast("验证码错误");
        waitUntil("code cleared", () -> step2.codeView.getInputContent().isEmpty());
        // A wrong code clears the input and keeps the code step on top.
        assertSame(step2, Ui.top(activity));
        step2.codeView.getEditText().setText(code);

        RegUserDelegate step3 = waitTop(activity, RegUserDelegate.class);
        step3.et_primary.setText("abc123");
        step3.et_secondary.setText("abc124");
        step3.btn_valid.performClick();
        toast("两次输入的密码不一致");
        step3.et_secondary.setText("abc123");
        // With matching passwords registration succeeds and the stack returns to a Page. Logging
        // in with the new password proves the server stored the account.
        step3.btn_valid.performClick();
        toast("注册成功");
        waitTop(activity, HostActivity.Page.class);
        assertEquals("13600000006", Session.login(phone, "abc123").getPhone());
    }

    @Test
    public void changePasswordSendsOldAndNewThenLogsOut() {
        // The password change needs a signed-in, cached user.
        Session.login(Session.USER, Session.USER_PWD);
        activity.start(RegChPwdDelegate.newInstance(new RegArgs(RegFuncEnum.chpwd, null)));
        RegChPwdDelegate chpwd = waitTop(activity, RegChPwdDelegate.class);
        chpwd.et_origin.setText("wrong");
        chpwd.et_primary.setText("new123");
        chpwd.et_secondary.setText("new123");
        chpwd.btn_valid.performClick();
        toast("修改密码失败: 原密码错误");
        // A refused change shows the server's reason after the fixed prefix and keeps the user
        // cached.
        assertTrue(UserUtil.hasCache());

        chpwd.et_origin.setText(Session.USER_PWD);
        chpwd.btn_valid.performClick();
        // Success logs out: LoginDelegate shows, the cache is cleared, and only the new password
        // signs in.
        waitTop(activity, LoginDelegate.class);
        waitUntil("logged out", () -> !UserUtil.hasCache());
        assertEquals("李华", Session.login(Session.USER, "new123").getName());
    }
}
