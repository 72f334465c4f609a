package com.dramedex.jnzx;

import static com.dramedex.testing.Ui.waitUntil;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dramedex.im.ImConfig;
import com.dramedex.im.ImStateEnum;
import com.dramedex.jnzx.activity.HomeActivity;
import com.dramedex.jnzx.delegate.MainPage;
import com.dramedex.lib.update.VUpdater;
import com.dramedex.lib.utils.IntentUtil;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.utils.cache.ZwCache;
import com.dramedex.reg.delegate.LoginDelegate;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.testing.Ui;
import com.dramedex.testing.Views;
import com.dramedex.zw.dao.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubs.api.ApiServer;

/**
 * The app as its launcher starts it: HomeActivity from zw://&lt;package&gt;, against the stand-in server.
 */
public abstract class HomeTestBase {
    protected ApiServer server;
    protected Application app;
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity activity;

    @Before
    public void startServer() {
        server = TestSdk.initWithServer();
        Session.clientToken(server);
        app = RuntimeEnvironment.getApplication();
        UserUtil.save(null);
        ImConfig.imState = ImStateEnum.IM_NOT_INIT;
        ToastUtil.toast = null;
        VUpdater.loading = false;
    }

    @After
    public void stopHome() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The launcher's intent: zw://&lt;package&gt;. */
    protected Intent launchIntent() {
        return IntentUtil.build(app, "zw", null, new String[]{null});
    }

    protected HomeActivity home(Intent intent) {
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return activity = controller.get();
    }

    /** Consent given and nobody signed in: the start stops at login, where a visitor reads on. */
    protected void atLogin() {
        ZwCache.put("agreed_privacy", "agreed");
        home(launchIntent());
        Ui.waitTop(activity, LoginDelegate.class);
        Ui.settle(2000); // the routers subscribe to the bus on an io thread
    }

    /** Consent given and the user signed in before: the start goes straight to the main tabs. */
    protected MainPage mainAs(String phone, String password) {
        ZwCache.put("agreed_privacy", "agreed");
        Session.login(phone, password);
        home(launchIntent());
        MainPage main = Ui.waitTop(activity, MainPage.class);
        waitUntil("main tabs shown", () -> main.getView() != null && main.mBottomBar.getChildCount() == 3);
        return main;
    }

    /** Runs open, then waits for a new top fragment of the type and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T opens(Class<T> type, Runnable open) {
        Fragment before = Ui.top(activity);
        open.run();
        waitUntil("new " + type.getSimpleName(), () -> Ui.top(activity) != before && type.isInstance(Ui.top(activity)));
        return (T) Ui.top(activity);
    }

    protected void waitText(View root, String text) {
        waitUntil("text " + text, () -> Views.withText(root, text) != null);
    }

    protected static void toast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void clickText(View root, String text) {
        waitText(root, text);
        Views.withText(root, text).performClick();
    }

    /** Lays the list out so its rows exist and returns the row view at the adapter position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, Math.max(list.getMeasuredHeight(), 1600));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the IM connection that the main route starts for a user with IM permission. */
    protected static void imConnected() {
        waitUntil("IM connected", () -> ImConfig.imState == ImStateEnum.IM_CONNECTED);
    }

    /** A text message handed in as the IM server delivers it (e.g. SYSTEM from "notice"). */
    protected static void receive(Conversation.ConversationType type, String target, String from, String text) {
        Message m = Message.obtain(target, type, TextMessage.obtain(text));
        m.setSenderUserId(from);
        RongIMClient.getInstance().deliver(m);
    }

    protected static void clickMenu(Toolbar toolbar, int id) {
        toolbar.getMenu().performIdentifierAction(id, 0);
    }
}
