/*
 * Exercises four app screens under Robolectric against the configured server: a three-item bottom
 * bar, the image viewer activity, the web container with its JavaScript bridges, and ScanUtil's
 * handling of scan results. Tab is a minimal delegate whose whole view is a TextView showing its
 * name, and Tabs hands three of them to BottomDelegate through ItemBuilder, so switching shows up
 * in each fragment's hidden state. Posted events are collected with Ui.events and read by their
 * last value, and started intents are read from the activity's shadow one at a time.
 */
package com.dramedex.zw;

import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dramedex.lib.Pic;
import com.dramedex.lib.config.Configurator;
import com.dramedex.lib.event.DataClickEvent;
import com.dramedex.lib.image.ImagesNum;
import com.dramedex.lib.image.JsInterfaceImages;
import com.dramedex.lib.utils.ColorUtil;
import com.dramedex.lib.web.IWeb;
import com.dramedex.lib.web.WebInfo;
import com.dramedex.testing.HostActivity;
import com.dramedex.testing.TestSdk;
import com.dramedex.testing.Ui;
import com.dramedex.zw.base.ZwDelegate;
import com.dramedex.zw.delegate.BottomDelegate;
import com.dramedex.zw.delegate.IWebDelegate;
import com.dramedex.zw.delegate.ItemBuilder;
import com.dramedex.zw.image.ImagesActivity;
import com.dramedex.zw.image.ImagesDelegate;
import com.dramedex.zw.model.BottomItemBean;
import com.dramedex.zw.web.JsInterfaceZwBz;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

/**
 * The bottom tab host, the image viewer, the web container with its JS bridges, and scan results.
 */
@RunWith(RobolectricTestRunner.class)
public class ZwScreensTest {

    public static class Tab extends ZwDelegate {
        /**
         * The name goes into the arguments, and setLayout reads it back to label the view.
         */
        static Tab of(String name) {
            Tab tab = new Tab();
            Bundle args = new Bundle();
            args.putString("name", name);
            tab.setArguments(args);
            return tab;
        }

        @Override
        public Object setLayout() {
            // A plain TextView is returned in place of a layout id; setLayout is typed Object so
            // either can be given.
            TextView tv = new TextView(getContext());
            tv.setText(getArguments().getString("name"));
            return tv;
        }

        @Override
        public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        }
    }

    public static class Tabs extends BottomDelegate {
        /**
         * Kept as a field so the test can check each tab fragment's added and hidden state
         * directly.
         */
        final Tab[] tabs = {Tab.of("a"), Tab.of("b"), Tab.of("c")};

        @Override
        public ArrayList<BottomItemBean> setItems(ItemBuilder builder) {
            // Item order fixes the index: items 0, 1 and 2 map to tabs[0..2] and to mBottomBar
            // children 0..2, which the test clicks and reads by index.
            return builder.addItem(new BottomItemBean("fa-home", "首页", tabs[0]))
                    .addItem(new BottomItemBean("fa-comments", "消息", tabs[1]))
                    .addItem(new BottomItemBean("fa-user", "我的", tabs[2]))
                    .build();
        }
    }

    private ApiServer server;
    private HostActivity activity;

    @Before
    public void setUp() {
        server = TestSdk.initWithServer();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private int titleColor(Tabs host, int index) {
        // Selection shows in the item title's colour: the primary colour for the selected item,
        // gray for the others.
        return ((TextView) host.mBottomBar.getChildAt(index).findViewById(R.id.tv_bottom_item)).getCurrentTextColor();
    }

    @Test
    public void bottomTabsSwitchAndShowBadges() {
        Tabs host = new Tabs();
        activity.findFragment(HostActivity.Page.class).start(host);
        // Waits for the first and last tab fragments to be added; the lines below then show only
        // the first is visible.
        waitUntil("tabs", () -> host.mBottomBar != null && host.tabs[0].isAdded() && host.tabs[2].isAdded());
        assertEquals(3, host.mBottomBar.getChildCount());
        assertEquals("消息", ((TextView) host.mBottomBar.getChildAt(1).findViewById(R.id.tv_bottom_item)).getText().toString());
        int primary = ColorUtil.getColorPrimary(activity);
        assertEquals(primary, titleColor(host, 0));
        assertFalse(host.tabs[0].isHidden());
        assertTrue(host.tabs[1].isHidden() && host.tabs[2].isHidden());

        host.mBottomBar.getChildAt(2).performClick();
        waitUntil("third tab", () -> !host.tabs[2].isHidden() && host.tabs[0].isHidden());
        // mIndexDelegate follows the clicked index.
        assertEquals(2, host.mIndexDelegate);
        assertEquals(primary, titleColor(host, 2));
        assertEquals(Color.GRAY, titleColor(host, 0));

        // A count of 3 shows the badge, 0 hides it as GONE, and an index past the three items, 5,
        // must not throw.
        host.updateBottomBubble(1, 3);
        assertEquals(View.VISIBLE, host.mBottomBar.getChildAt(1).findViewById(R.id.iv_bubble).getVisibility());
        host.updateBottomBubble(1, 0);
        assertEquals(View.GONE, host.mBottomBar.getChildAt(1).findViewById(R.id.iv_bubble).getVisibility());
        host.updateBottomBubble(5, 3);

        // switchItemView makes the same switch as a click, without going through the view.
        host.switchItemView(0);
        waitUntil("first tab again", () -> !host.tabs[0].isHidden() && host.tabs[2].isHidden());
    }

    private Pic pic(String name, String brief) {
        Pic pic = new Pic();
        // Each picture is fetched from the server's files path by its filename; p2 has no brief.
        pic.host = server.baseUrl() + "files/";
        pic.filename = name;
        pic.brief = brief;
        return pic;
    }

    /** Native graphics: the viewer picks its view by the decoded MIME type (needs --add-opens java.base/java.io). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageViewerPagesWithCountTitleAndBrief() {
        // The first argument, 1, is the starting page index, so the title reads 2/3 and the second
        // picture, whose brief is null, leaves the brief view GONE.
        ImagesNum images = new ImagesNum(1, Arrays.asList(pic("p1.jpg", "调研现场"), pic("p2.png", null), pic("p3.jpg", "委员发言")));
        images.setTitle("调研");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class).putExtra("images", images);
        ImagesActivity viewer = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        Ui.idle();
        ImagesDelegate delegate = viewer.findFragment(ImagesDelegate.class);
        Toolbar toolbar = delegate.toolbar;
        ViewPager pager = delegate.getView().findViewById(R.id.viewpager);
        assertEquals("2/3", toolbar.getTitle().toString());
        assertEquals("调研", delegate.tv_title.getText().toString());
        assertEquals(View.GONE, delegate.tv_brief.getVisibility());
        // the shown page gets its downloaded picture in the zooming view
        waitUntil("picture", () -> {
            // Each pager child is a FrameLayout page; a SubsamplingScaleImageView as its first
            // child means a picture was loaded into it.
            for (int i = 0; i < pager.getChildCount(); i++) {
                FrameLayout p = (FrameLayout) pager.getChildAt(i);
                if (p.getChildCount() > 0 && p.getChildAt(0) instanceof SubsamplingScaleImageView) return true;
            }
            return false;
        });

        // Jumping without smooth scrolling lets one idle update the title to 3/3 and show the
        // third page's brief.
        pager.setCurrentItem(2, false);
        Ui.idle();
        assertEquals("3/3", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, delegate.tv_brief.getVisibility());
        assertEquals("委员发言", delegate.tv_brief.getText().toString());

        // a tap on the picture hides the title, brief and toolbar; another shows them
        delegate.onTap(false);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, delegate.tv_brief.getVisibility());
        // onTap(true) shows them again; the title's visibility stands in for all of them.
        delegate.onTap(true);
        assertEquals(View.VISIBLE, delegate.tv_title.getVisibility());
    }

    @Test
    public void webContainerLoadsThePageWithItsBridges() throws Exception {
        // An empty anonymous subclass with the default bridge behaviour, registered so the test
        // can check this exact instance is attached under the name ZwJs.
        JsInterfaceZwBz zwJs = new JsInterfaceZwBz() {
        };
        Configurator.getInstance().withJsInterface(zwJs);
        String url = server.baseUrl() + "pages/portal";
        IWebDelegate web = IWebDelegate.newInstance(new WebInfo("门户", url), null);
        activity.findFragment(HostActivity.Page.class).start(web);
        // The shadow WebView records the last loaded URL and the added JavaScript interfaces, so
        // both can be checked without rendering.
        waitUntil("web page", () -> url.equals(shadowOf(web.getWebView()).getLastLoadedUrl()));
        assertSame(zwJs, shadowOf(web.getWebView()).getJavascriptInterface("ZwJs"));
        // The image bridge is created by the container, so it is taken from the WebView by its
        // name.
        JsInterfaceImages images = (JsInterfaceImages) shadowOf(web.getWebView()).getJavascriptInterface("ZwJsImages");

        // openImage from the page posts the image viewer's event
        Ui.Events<DataClickEvent> clicks = Ui.events(DataClickEvent.class);
        // Index 1 of two URLs: the posted ImagesNum starts at 1, and its second image carries the
        // second URL.
        images.openImage(1, new String[]{"http://x/a.jpg", "http://x/b.jpg"});
        ImagesNum opened = (ImagesNum) clicks.last().getData();
        assertEquals(1, opened.getNum());
        assertEquals("http://x/b.jpg", opened.getImages().get(1).if_url());
        clicks.stop();

        // share, called on the page's bridge thread, hands title, description and link to the system share chooser
        Thread bridge = new Thread(() -> zwJs.share("http://x/news/1", "会议开幕", "http://x/a.jpg", "会议为期四天"));
        // Started and joined on a thread other than the main one, as a page would call it; the
        // chooser is polled for because it can appear after the thread ends.
        bridge.start();
        bridge.join();
        Intent[] started = new Intent[1];
        // Assigning inside the lambda keeps the intent that ended the wait; another
        // getNextStartedActivity call would already return the next intent or null.
        waitUntil("share chooser", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent chooser = started[0];
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Title, description and link, joined by newlines; the image URL is not part of the text.
        assertEquals("会议开幕\n会议为期四天\nhttp://x/news/1", send.getStringExtra(Intent.EXTRA_TEXT));

        // a link that is not http goes to the system
        IWebDelegate tel = IWebDelegate.newInstance(new WebInfo(null, "tel:10086"), null);
        // Opened from the web delegate; the wait takes started intents one by one until the tel:
        // view appears.
        web.start(tel);
        waitUntil("system view", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction()) && "tel:10086".equals(next.getDataString());
        });
    }

    @Test
    public void scanResultsCancelSeatLinkOrClipboard() {
        Context context = RuntimeEnvironment.getApplication();
        Ui.Events<DataClickEvent> clicks = Ui.events(DataClickEvent.class);
        // Results are handled only for the scanner's request code; any other code returns false
        // and posts nothing.
        int req = IntentIntegrator.REQUEST_CODE;

        // A cancelled scan still returns true and shows a toast.
        assertTrue(ScanUtil.dealResult(context, req, Activity.RESULT_CANCELED, null));
        Ui.idle();
        assertEquals("已取消扫描", ShadowToast.getTextOfLatestToast());

        // The seat prefix followed by digits posts a web item titled by the prefix, with the
        // digits appended to the seat-by-id URL.
        assertTrue(ScanUtil.dealResult(context, req, Activity.RESULT_OK, scan("座次1024")));
        IWeb seat = (IWeb) clicks.last().getData();
        assertEquals("座次", seat.getWebTitle());
        assertEquals(ScanUtil.URL_SEATING_ID + "1024", seat.getWebUrl());
        assertTrue(ScanUtil.dealResult(context, req, Activity.RESULT_OK, scan("座次张明")));
        // A name after the prefix is percent-encoded as UTF-8 and appended to the by-name URL: two
        // characters of three bytes each give six %XX groups.
        assertEquals(ScanUtil.URL_SEATING_NAME + "%E5%BC%A0%E6%98%8E", ((IWeb) clicks.last().getData()).getWebUrl());

        // Any other http link opens with no title; three events have been posted by now.
        assertTrue(ScanUtil.dealResult(context, req, Activity.RESULT_OK, scan("https://example.org/a")));
        IWeb link = (IWeb) clicks.last().getData();
        assertNull(link.getWebTitle());
        assertEquals("https://example.org/a", link.getWebUrl());
        assertEquals(3, clicks.list.size());

        // The prefix alone matches neither rule, so the result is false, the raw text is copied to
        // the clipboard, and a toast shows it with the copied notice.
        assertFalse(ScanUtil.dealResult(context, req, Activity.RESULT_OK, scan("座次")));
        Ui.idle();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("座次", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("座次\n已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // Request code 1 is not the scanner's: false, and the count stays at three.
        assertFalse(ScanUtil.dealResult(context, 1, Activity.RESULT_OK, scan("x")));
        assertEquals(3, clicks.list.size());
        clicks.stop();
    }

    private static Intent scan(String contents) {
        // ScanUtil reads the result text from the SCAN_RESULT extra of the result intent.
        return new Intent().putExtra("SCAN_RESULT", contents);
    }
}
