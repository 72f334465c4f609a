/*
 * Robolectric tests for StatefulLayout's loading, empty, error and content states, for mapping
 * exceptions to state texts and toasts, for the Glide transformations' pixels and cache keys, for
 * IntentUtil's deep link and for RxBus's type filtering. setUp gives each test a fresh SDK and a
 * layout holding one plain content view. The helpers texts() and visibleButton() walk only visible
 * subtrees, so a state view that is hidden adds nothing to what a test sees. diskKey() turns a
 * Glide key into a hex digest so that keys can be compared the way the disk cache would use them.
 */
package com.dramedex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.dramedex.lib.event.LoginEvent;
import com.dramedex.lib.event.RouteEvent;
import com.dramedex.lib.event.RxBus;
import com.dramedex.lib.exception.ApiException;
import com.dramedex.lib.utils.IntentUtil;
import com.dramedex.testing.TestSdk;
import com.dramedex.ui.glide.CircleTrans;
import com.dramedex.ui.glide.CornerTrans;
import com.dramedex.ui.glide.ScaleTrans;
import com.dramedex.ui.utils.ExceptionUtil;
import com.dramedex.views.stf.StatefulLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.ConnectException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatesAndRulesTest {

    /**
     * Created new for each test; its state views are checked against the content child added in
     * setUp.
     */
    private StatefulLayout layout;
    /**
     * A plain View with no text, so once content is shown texts() finds nothing.
     */
    private View content;

    @Before
    public void setUp() {
        TestSdk.init();
        layout = new StatefulLayout(RuntimeEnvironment.getApplication());
        content = new View(RuntimeEnvironment.getApplication());
        layout.addView(content);
    }

    /**
     * Collects the text of every visible TextView depth-first and skips a view that is not VISIBLE
     * together with its whole subtree. A Button is a TextView, so button labels are included.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns the first visible Button in depth-first order, or null if none; hidden subtrees are
     * skipped as in texts().
     */
    private static Button visibleButton(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = visibleButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void statefulLayoutSwitchesStatesAndRetries() {
        layout.showLoading();
        // Loading takes the content out of the layout with GONE, not INVISIBLE.
        assertEquals(View.GONE, content.getVisibility());
        layout.showEmpty("内容为空");
        assertTrue(texts(layout).contains("内容为空"));
        // The empty state offers no retry, so no button is visible; the error state below does
        // have one.
        assertEquals(null, visibleButton(layout));

        // A one-element array so the lambda can count clicks.
        int[] retries = {0};
        layout.showError("数据加载异常", v -> retries[0]++);
        assertTrue(texts(layout).contains("数据加载异常"));
        visibleButton(layout).performClick();
        assertEquals(1, retries[0]);

        layout.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        // After showContent every state view must be hidden, leaving no visible text at all.
        assertTrue(texts(layout).isEmpty());
    }

    @Test
    public void exceptionsShowTheirStateAndToast() {
        // ExceptionUtil picks the state text by exception type: a ConnectException gives
        // ui_ex_connect, and the idle lets the posted update run.
        ExceptionUtil.stateView(new ConnectException(), layout, v -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(layout).contains(RuntimeEnvironment.getApplication().getString(R.string.ui_ex_connect)));

        ExceptionUtil.stateView(new ApiException(601, "手机号未注册"), layout, v -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // An ApiException shows the generic ui_ex_api text in the layout and toasts its own
        // message.
        assertTrue(texts(layout).contains(RuntimeEnvironment.getApplication().getString(R.string.ui_ex_api)));
        assertEquals("手机号未注册", ShadowToast.getTextOfLatestToast());

        ExceptionUtil.stateView(new IllegalStateException("boom"), layout, v -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // Any other exception shows ui_ex_unknown with the message appended, e.g. the unknown text
        // followed by "boom".
        assertTrue(texts(layout).contains(RuntimeEnvironment.getApplication().getString(R.string.ui_ex_unknown) + "boom"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRoundHeadIsCutFromTheCentreOfAWidePicture() {
        // 4:3, red on the left half and blue on the right: the head's middle is where they meet
        Bitmap avatar = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The whole picture is filled red first; the blue half is then drawn over it.
        avatar.eraseColor(Color.RED);
        Canvas right = new Canvas(avatar);
        // Clipping restricts the next draw to x 200 to 400, the right half.
        right.clipRect(200, 0, 400, 300);
        right.drawColor(Color.BLUE);
        // BitmapPoolAdapter keeps no bitmaps, so the transform works without a real pool.
        Bitmap head = new CircleTrans(150).transform(new BitmapPoolAdapter(), avatar, 150, 150);
        // Centre crop to 150 x 150 scales 400 x 300 by 0.5 to 200 x 150 and keeps x 25 to 175,
        // which moves the colour edge from 200 to 100 and then to 75. Pixel 70 is therefore red
        // and pixel 80 blue.
        assertEquals(Color.RED, head.getPixel(70, 75));
        assertEquals(Color.BLUE, head.getPixel(80, 75));
    }

    @Test
    public void glideTransformsOfAnotherSizeAreCachedApart() throws Exception {
        // Equal arguments must give equal keys both by equals and on disk, so cached results can
        // be reused.
        assertEquals(new CornerTrans(8), new CornerTrans(8));
        assertEquals(diskKey(new CornerTrans(8)), diskKey(new CornerTrans(8)));
        Key[][] pairs = {{new CornerTrans(8), new CornerTrans(16)}, {new ScaleTrans(200), new ScaleTrans(400)},
                {new CircleTrans(60), new CircleTrans(120)}};
        // Each pair differs only in its argument, and both equals and the disk key must tell them
        // apart, or a cached bitmap of one size would be served for the other.
        for (Key[] pair : pairs) {
            assertNotEquals(pair[0], pair[1]);
            assertNotEquals(diskKey(pair[0]), diskKey(pair[1]));
        }
    }

    /**
     * Feeds the key into SHA-256 and returns the digest as hex; BigInteger with sign 1 keeps it
     * positive and drops leading zeros, which is enough for comparing keys.
     */
    private static String diskKey(Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return new BigInteger(1, digest.digest()).toString(16);
    }

    @Test
    public void intentUtilBuildsSchemeHostPathAndQuery() {
        // A LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("newsid", "12");
        params.put("db", "news");
        Intent intent = IntentUtil.build(RuntimeEnvironment.getApplication(), "zw", params, "hoge_detail");
        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("zw", uri.getScheme());
        // The host is not among the arguments, so IntentUtil supplies it; the last argument
        // becomes the path after a leading slash.
        assertEquals("com.dramedex.jnzx", uri.getHost());
        assertEquals("/hoge_detail", uri.getPath());
        assertEquals("12", uri.getQueryParameter("newsid"));
        assertEquals("news", uri.getQueryParameter("db"));
    }

    @Test
    public void busDeliversSubclassEventsToSuperclassSubscribers() {
        List<Object> got = new ArrayList<>();
        // Subscribing for RouteEvent must also receive a LoginEvent but not a String.
        RxBus.getInstance().toObservable(RouteEvent.class).subscribe(got::add);
        RxBus.getInstance().post(new LoginEvent());
        RxBus.getInstance().post("not a route");
        // The count is read right after post with no idling, so delivery is expected to be
        // synchronous.
        assertEquals(1, got.size());
        assertTrue(got.get(0) instanceof LoginEvent);
    }
}
