/*
 * Robolectric tests of the user-centre menu against a stub API server: which menu a guest and a
 * member see, what each menu item does when clicked, the settings sub-menu, and picking, shrinking
 * and uploading an avatar. setUp starts the SDK with the server, gets a client token, points
 * MenuUtil at the current app's DAO session, builds the host activity and binds UserRouter to it.
 * Loading menus, routing and uploads run off the main thread, so the tests wait with waitTop,
 * waitUntil and settle rather than asserting at once. Event recorders from Ui.events are stopped
 * at the end of a test, and tearDown disposes the activity's subscriptions.
 */
package com.dramedex.menu;

import static com.dramedex.testing.Ui.waitTop;
import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.event.LoginEvent;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.lib.web.WebInfo;
import com.dramedex.menu.delegate.ScanActivity;
import com.dramedex.menu.delegate.SettingDelegate;
import com.dramedex.menu.delegate.UserCenterDelegate;
import com.dramedex.reg.delegate.LoginDelegate;
import com.dramedex.reg.delegate.RegChPwdDelegate;
import com.dramedex.testing.HostActivity;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.testing.Ui;
import com.dramedex.user.utils.UserRouter;
import com.dramedex.zw.dao.UserUtil;
import com.dramedex.zw.dao.ZwDao;
import com.dramedex.zw.dao.menu.MenuData;
import com.dramedex.zw.dao.menu.MenuEnum;
import com.dramedex.zw.router.FuncEnum;
import com.dramedex.zw.router.ZwRouteEvent;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Started by initWithServer; its baseUrl is used to check that image and upload URLs come from
     * it.
     */
    private ApiServer server;
    private HostActivity activity;

    @Before
    public void setUp() {
        server = TestSdk.initWithServer();
        Session.clientToken(server);
        MenuUtil.daoSession = ZwDao.getDaoSession(); // fetched once per process; tests get a new app each
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        UserRouter.bind(activity);
        // Waiting here keeps the first route of a test from being lost before the router has
        // subscribed.
        Ui.settle(2000); // the router subscribes on an io thread
    }

    @After
    public void tearDown() {
        // Drops the subscriptions made by this test before the next one builds a new app.
        activity.disposeAll();
    }

    /**
     * Opens a fresh user centre and waits until it is on top and its adapter holds menus, since
     * they load asynchronously.
     */
    private UserCenterDelegate userCenter() {
        activity.start(new UserCenterDelegate());
        UserCenterDelegate center = waitTop(activity, UserCenterDelegate.class);
        waitUntil("menus shown", () -> center.adapter.getData().size() > 0);
        return center;
    }

    /** Lays the list out so its rows are bound, and returns the row of the given title. */
    private static View row(RecyclerView list, String title) {
        // Measuring and laying out at 480 x 2000 px makes the RecyclerView bind its rows; only
        // rows that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView tv = child.findViewById(R.id.tv_title_menu);
            // contentEquals compares with the CharSequence the TextView holds, so any text type
            // matches.
            if (tv != null && title.contentEquals(tv.getText())) return child;
        }
        // Failing with the missing title makes a renamed or unbound row easy to spot.
        throw new AssertionError("no row " + title);
    }

    /**
     * Every item built here has id 1 and the same web URL; only the type, the title and the flag
     * that the item needs a user vary.
     */
    private static MenuData menu(MenuEnum type, String title, boolean user) {
        return new MenuData(1L, null, 0, 1, title, type, user, "http://portal.example/about", null);
    }

    @Test
    public void userCentreShowsTheBuiltInMenuThenTheServersAndTheHeaderOfTheUser() {
        UserCenterDelegate guest = userCenter();
        assertEquals("点击登录", guest.user_tv.getText().toString());
        // Nothing cached yet: the built-in menu (asset "menu"), rows drawn with their icons.
        assertEquals(6, guest.adapter.getData().size());
        row(guest.getView().findViewById(R.id.list_rv), "设置");
        // The server's menu is stored for the next time.
        waitUntil("server menu stored", () -> MenuUtil.queryMenus().size() == 7);
        // For a guest the header leads to the login page.
        guest.user_tv.performClick();
        waitTop(activity, LoginDelegate.class);

        Session.login(Session.MEMBER, Session.MEMBER_PWD);
        UserCenterDelegate member = userCenter();
        assertEquals("张明", member.user_tv.getText().toString());
        List<MenuData> shown = member.adapter.getData();
        // The member's list comes from the server, as the image URLs below show.
        assertEquals(6, shown.size()); // the server's 7 without the contribute item
        for (MenuData m : shown) assertNotEquals(MenuEnum.contribute, m.getType());
        row(member.getView().findViewById(R.id.list_rv), "分享应用");
        // Image URLs in the shown menu point at the stub server, so the server's menu replaced the
        // built-in one.
        assertTrue(shown.get(0).getImage().getOriginUrl().startsWith(server.baseUrl()));
    }

    @Test
    public void eachMenuItemDoesItsWork() {
        Session.login(Session.USER, Session.USER_PWD);
        UserCenterDelegate center = userCenter();
        // One click handler serves all items; its effects are read from the recorded route and
        // click events and from the activity's shadow.
        MenuDataClick click = center.menuDataClick;
        Ui.Events<ZwRouteEvent> routes = Ui.events(ZwRouteEvent.class);
        Ui.Events<DataClickEvent> clicks = Ui.events(DataClickEvent.class);
        ShadowActivity shadow = shadowOf(activity);

        // User items become ZwRouteEvents of the matching FuncEnum, in click order; the detail
        // item carries its title as data.
        click.onClick(menu(MenuEnum.collect, "我的收藏", true), null);
        click.onClick(menu(MenuEnum.comment, "我的跟帖", true), null);
        click.onClick(menu(MenuEnum.detail, "个人资料", true), null);
        Ui.idle();
        assertEquals(FuncEnum.u_collects, routes.list.get(0).getType());
        assertEquals(FuncEnum.u_comments, routes.list.get(1).getType());
        assertEquals(FuncEnum.u_detail, routes.list.get(2).getType());
        assertEquals("个人资料", routes.list.get(2).getData());

        // The stored push device id is expected on the clipboard once the web item is clicked.
        SpUtil.putString(SpType.UMNEG_PUSH_DEVICE_ID, "device-1");
        click.onClick(menu(MenuEnum.web, "关于我们", false), null);
        // A web item is sent on as a DataClickEvent carrying a WebInfo with the item's URL.
        WebInfo web = (WebInfo) clicks.last().getData();
        assertEquals("http://portal.example/about", web.getWebUrl());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("device-1", cm.getPrimaryClip().getItemAt(0).getText().toString());

        click.onClick(menu(MenuEnum.share, "分享应用", false), null);
        // Share opens a chooser activity.
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // Scan: zxing's capture screen, and its result handed to ScanUtil.
        click.onClick(menu(MenuEnum.scan, "扫一扫", false), null);
        // Scan starts ScanActivity for a result, and its toolbar shows the item's title.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        ScanActivity capture = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        assertEquals("扫一扫", ((Toolbar) capture.findViewById(com.dramedex.zw.R.id.toolbar)).getTitle().toString());
        // The result is handed back as the scanner would return it; ScanUtil is then expected to
        // open the scanned URL as a web click.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "http://portal.example/scanned"));
        waitUntil("scan result opened", () -> clicks.last().getData() instanceof WebInfo
                && "http://portal.example/scanned".equals(((WebInfo) clicks.last().getData()).getWebUrl()));

        // Clearing the cache must delete files in the cache dir and the stored menus but keep the
        // saved user.
        File cached = new File(activity.getCacheDir(), "some.cache");
        assertTrue(writeBytes(cached, 4096));
        // Waiting for the stored menus makes sure the clear has something to remove.
        waitUntil("server menu stored", () -> MenuUtil.queryMenus().size() > 0);
        click.onClick(menu(MenuEnum.clrcache, "清除缓存", false), null);
        assertFalse(cached.exists());
        assertTrue(MenuUtil.queryMenus().isEmpty());
        assertTrue(UserUtil.hasCache());

        Ui.settle(600); // the router drops a route that comes within 500 ms of the last one
        click.onClick(menu(MenuEnum.chpwd, "修改密码", true), null);
        waitTop(activity, RegChPwdDelegate.class);
        // Back closes the change-password page so later clicks act on the user centre.
        activity.onBackPressed();

        click.onClick(menu(MenuEnum.logout, "退出登录", true), null);
        Ui.idle();
        // Logout is a route of type logout, the latest one recorded.
        assertEquals(FuncEnum.logout, routes.last().getType());

        // Items that need a user ask for a login when nobody is logged in.
        UserUtil.save(null);
        // Recording starts just before the click, so exactly one login request must be counted.
        Ui.Events<LoginEvent> logins = Ui.events(LoginEvent.class);
        click.onClick(menu(MenuEnum.collect, "我的收藏", true), null);
        assertEquals(1, logins.list.size());
        // Recorders are stopped so that they do not collect events in later tests.
        routes.stop();
        clicks.stop();
        logins.stop();
    }

    @Test
    public void settingsShowItsSubMenuStoreThePushSwitchClearTheCacheAndTakeScans() {
        UserCenterDelegate center = userCenter();
        MenuData setting = null;
        // The setting item is taken from the guest's built-in menu; if none were found, the click
        // below would get null.
        for (MenuData m : center.adapter.getData()) if (m.getType() == MenuEnum.setting) setting = m;
        center.menuDataClick.onClick(setting, null);
        SettingDelegate settings = waitTop(activity, SettingDelegate.class);
        assertEquals("设置", ((Toolbar) settings.getView().findViewById(R.id.toolbar)).getTitle().toString());
        // The settings page lists five rows.
        assertEquals(5, settings.adapter.getData().size());
        RecyclerView list = settings.getView().findViewById(R.id.list_rv);

        // The push switch starts checked; unchecking it must store false under UMPUSH_TOGGLE, and
        // the default of true in getBoolean shows the write happened.
        SwitchCompat push = row(list, "消息推送").findViewById(R.id.switchcompat);
        assertEquals(View.VISIBLE, push.getVisibility());
        assertTrue(push.isChecked());
        push.setChecked(false);
        assertFalse(SpUtil.getBoolean(SpType.UMPUSH_TOGGLE, true));
        // Rows that need a user take no room while nobody is logged in.
        assertEquals(0, row(list, "修改密码").getLayoutParams().height);

        File cached = new File(activity.getCacheDir(), "big.cache");
        // A 200 KB file makes the cache size show up in KB or MB.
        assertTrue(writeBytes(cached, 200 * 1024));
        // Rebinding the rows refreshes the size text after the file was written.
        settings.adapter.notifyDataSetChanged();
        TextView size = row(list, "清除缓存").findViewById(R.id.itv_right_menu);
        // The text itself is the failure message; it must be a number followed by KB or MB.
        assertTrue(size.getText().toString(), size.getText().toString().matches("[0-9.]+\\s*[KM]B"));
        row(list, "清除缓存").performClick();
        assertFalse(cached.exists());

        // A scan item in this list hands its result on too.
        Ui.Events<DataClickEvent> clicks = Ui.events(DataClickEvent.class);
        settings.menuDataClick.onClick(menu(MenuEnum.scan, "扫一扫", false), null);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "http://portal.example/seat"));
        // Any data click will do here, since recording began just before this scan.
        waitUntil("scan result opened", () -> clicks.last() != null);
        assertEquals("http://portal.example/seat", ((WebInfo) clicks.last().getData()).getWebUrl());
        clicks.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG decoding and encoding
    public void avatarIsPickedShrunkUploadedAndShown() throws Exception {
        Session.login(Session.MEMBER, Session.MEMBER_PWD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserCenterDelegate center = userCenter();
        center.user_iv.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // The system picker hands back a content item: a photo of 2000 x 1500 px.
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[2000 * 1500];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        photo.setPixels(pixels, 0, 2000, 0, 0, 2000, 1500);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver returns these JPEG bytes for the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // Done once the saved user's picture URL points at the server's upload path.
        waitUntil("avatar uploaded", () -> UserUtil.query().getJpg().startsWith(server.baseUrl() + "files/up"));
        String url = UserUtil.query().getJpg();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) read.write(buf, 0, n);
        }
        byte[] uploaded = read.toByteArray();
        // The file downloaded from that URL must be smaller than the picked JPEG.
        assertTrue(uploaded.length < jpeg.size());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, bounds);
        // Reading only the bounds gives the width without decoding pixels; 2000 px halved is 1000.
        assertEquals(1000, bounds.outWidth);
        assertEquals("张明", center.user_tv.getText().toString());
    }

    /**
     * Writes n zero bytes to the file and returns false on any exception instead of throwing, so
     * the caller can assert on it.
     */
    private static boolean writeBytes(File f, int n) {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[n]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
