package com.dramedex.im;

import static com.dramedex.testing.Ui.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dramedex.im.utils.ImIntentUtil;
import com.dramedex.im.utils.ImVoUtil;
import com.dramedex.lib.event.RxBus;
import com.dramedex.testing.HostActivity;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubs.api.ApiServer;

/**
 * The app's IM start for tests: the stand-in API server, ImConfig.initApp as App does, a host
 * activity with ImConfig.init as the home activity does, and the main route event after a login.
 */
public abstract class ImTestBase {
    protected ApiServer server;
    protected Application app;
    protected HostActivity activity;

    @Before
    public void startImApp() {
        server = TestSdk.initWithServer();
        Session.clientToken(server);
        app = RuntimeEnvironment.getApplication();
        ImIntentUtil.setIntentCache(null);
        ImConfig.initApp(app);
    }

    @After
    public void stopIm() {
        if (activity != null) activity.disposeAll();
        ImConfig.release();
    }

    /** Signs in, starts the host activity with ImConfig.init; the main route event follows if main. */
    protected void signIn(String phone, String password, boolean main) {
        Session.login(phone, password);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ImConfig.init(activity);
        if (main) RxBus.getInstance().post(new ZwRouteEvent<>(FuncEnum.wy_main, "login"));
    }

    /** The member with IM permission, connected and with the contacts stored. */
    protected void connectMember() {
        signIn(Session.MEMBER, Session.MEMBER_PWD, true);
        waitUntil("IM connected", () -> ImConfig.imState == ImStateEnum.IM_CONNECTED && ImVoUtil.getCache().size() == 4);
    }

    /** The next activity intent the app started (e.g. a rong:// link). */
    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected Intent link(HashMap<String, String> params, String... path) {
        return ImIntentUtil.buildImIntent(activity, params, path);
    }

    protected static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    /** A text message handed in as the IM server delivers it. */
    protected static Message receive(Conversation.ConversationType type, String from, String text, String extra) {
        TextMessage content = TextMessage.obtain(text);
        content.setExtra(extra);
        Message m = Message.obtain(null, type, content);
        m.setSenderUserId(from);
        return RongIMClient.getInstance().deliver(m);
    }

    /** Runs open, then waits for a new top fragment of the type (not the one on top before). */
    @SuppressWarnings("unchecked")
    protected <T extends android.support.v4.app.Fragment> T openNew(Class<T> type, Runnable open) {
        android.support.v4.app.Fragment before = com.dramedex.testing.Ui.top(activity);
        open.run();
        waitUntil("new " + type.getSimpleName(), () -> {
            android.support.v4.app.Fragment top = com.dramedex.testing.Ui.top(activity);
            return top != before && type.isInstance(top);
        });
        return (T) com.dramedex.testing.Ui.top(activity);
    }

    /** Lays a list out so its rows exist, and clicks the row at position. */
    protected static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
