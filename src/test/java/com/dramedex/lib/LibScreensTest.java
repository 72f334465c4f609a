/*
 * Robolectric tests that drive a freshly set-up HostActivity through the library's screens: page
 * navigation (start, pop, start for result, replace, single-task, back), the loading and update
 * dialogs, toasts, and the web view's settings and JS confirm dialog. Each test first runs
 * TestSdk.init() and builds a new activity, so no state carries between tests. The helper top()
 * drains the main looper before reading the fragment manager, so committed transactions are
 * applied before a page is asserted on. Dialogs, toasts and dismissals are read through
 * Robolectric shadows after idling the main looper, because that work is posted there.
 */
package com.dramedex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.dramedex.lib.event.AppInfo;
import com.dramedex.lib.loader.ZwLoader;
import com.dramedex.lib.update.VUpdater;
import com.dramedex.lib.utils.ToastUtil;
import com.dramedex.lib.web.MyWebview;
import com.dramedex.testing.HostActivity;
import com.dramedex.testing.HostActivity.Page;
import com.dramedex.testing.TestSdk;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import me.yokeyword.fragmentation.ISupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibScreensTest {

    /**
     * Rebuilt before every test and read by top() and by the tests that need a context or a back
     * press.
     */
    private HostActivity activity;

    @Before
    public void setUp() {
        TestSdk.init();
        // setup() runs create, start and resume, and the tests expect a page named "root" on top
        // by the time it returns.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Returns the topmost shown page by scanning the fragment list from its end and taking the
     * first one that is added and not hidden, or null when none is. The cast assumes every such
     * fragment is a Page.
     */
    private Page top() {
        // Without this, pending fragment transactions could still be queued and the list would
        // show the previous stack.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // A page covered by a newer one is expected to be hidden, so after root.start(second) the
        // scan skips root and returns second.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isAdded() && !fragments.get(i).isHidden()) return (Page) fragments.get(i);
        }
        return null;
    }

    @Test
    public void rootDelegateShowsAndNavigationMovesBetweenDelegates() {
        Page root = top();
        assertEquals("root", root.name());
        assertTrue(root.getView() instanceof TextView);

        // Popping must bring back the very same root instance, which assertSame checks, not a
        // recreated copy.
        root.start(Page.of("second"));
        assertEquals("second", top().name());
        top().pop();
        assertSame(root, top());

        // The request code 7 must come back to root together with the picker's result code and
        // data once the picker pops.
        root.startForResult(Page.of("picker"), 7);
        Page picker = top();
        Bundle data = new Bundle();
        data.putString("picked", "a");
        // The result is set before pop so that it is delivered when the picker leaves.
        picker.setFragmentResult(Activity.RESULT_OK, data);
        picker.pop();
        assertSame(root, top());
        assertEquals(7, root.requestCode);
        assertEquals(Activity.RESULT_OK, root.resultCode);
        assertEquals("a", root.resultData.getString("picked"));
    }

    @Test
    public void aDelegateBackFromTheBackStackKeepsTheSubscriptionsOfItsNewView() {
        Page root = top();
        // This subscription belongs to root's first view.
        root.addDispose(Observable.never().subscribe());
        // With true the replacement is put on the back stack, so pop below returns to root.
        root.replaceFragment(Page.of("replacing"), true);
        assertEquals("replacing", top().name());
        top().pop();
        assertSame(root, top());
        Disposable later = Observable.never().subscribe();
        // A disposable added after coming back must stay live; the check fails if root still
        // treats its dispose list as already disposed.
        root.addDispose(later);
        assertFalse(later.isDisposed());
    }

    @Test
    public void singleTaskStartReturnsToTheExistingInstance() {
        Page root = top();
        root.start(Page.of("a"));
        top().start(Page.of("b"));
        Page again = Page.of("root-again");
        // Single-task start finds the root instance already in the stack and pops back to it,
        // removing pages a and b, instead of pushing the new page.
        top().start(again, ISupportFragment.SINGLETASK);
        assertSame(root, top());
        // The new page's arguments reach root as newBundle, and Page.of is expected to store the
        // page name under "name".
        assertNotNull(root.newBundle);
        assertEquals("root-again", root.newBundle.getString("name"));
    }

    @Test
    public void backGoesToThePreviousDelegateThenFinishes() {
        Page root = top();
        root.start(Page.of("second"));
        // The first back pops "second"; the second, with only root left, must finish the activity.
        activity.onBackPressed();
        assertSame(root, top());
        activity.onBackPressed();
        // Idling lets posted work run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogShowsAndGoes() {
        // Asserting the same latest dialog after a second call shows that repeated showLoading
        // calls reuse the dialog already shown rather than opening another.
        ZwLoader.showLoading(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ZwLoader.showLoading(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        ZwLoader.stopLoading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDialogShowsTheNewVersion() {
        AppInfo info = new AppInfo();
        // The dialog message must include the version name set here.
        info.setClient_versioncode(2);
        info.setClient_versionname("2.0");
        info.setClient_downloadurl("http://127.0.0.1:1/app.apk");
        VUpdater updater = new VUpdater(activity, info);
        updater.showDialog(R.style.ui_dialog_anim);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("新版本: 2.0"));
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        // cancelled, then asked again and confirmed: the download starts
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal from the cancel run before the dialog is asked for again.
        shadowOf(Looper.getMainLooper()).idle();
        updater.showDialog(R.style.ui_dialog_anim);
        // The button is taken from the first dialog object, so the second showDialog is expected
        // to reuse that same AlertDialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // progressDialog is read straight from the updater; release() then ends the update before
        // the forced variant is tried.
        assertTrue(updater.progressDialog.isShowing());
        updater.release();

        // The third argument true gives the forced variant, whose message is a fixed expiry text
        // rather than the version text.
        new VUpdater(activity, info, true).showDialog(R.style.ui_dialog_anim);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前版本已过期，即将下载最新版本!",
                ((TextView) forced.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void toastShowsItsText() {
        // ToastUtil posts the toast, hence the idle before reading the latest toast text.
        ToastUtil.show("已保存");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // an error without a message shows its kind
        ToastUtil.show(new IllegalStateException());
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is what Throwable.toString returns when the message is null: just the
        // class name.
        assertEquals("java.lang.IllegalStateException", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesLoadNoMixedContentAndAConfirmLeftWithBackIsCancelled() {
        MyWebview web = new MyWebview(activity);
        // A web view built here must refuse any mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A no-op receiver is enough, since only the cancelled flag on the shadow is checked.
        JsResult result = new JsResult(r -> { });
        // Returning true means the client has taken over the confirm and shows its own dialog.
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, "http://app.example/", "删除?", result));
        // Leaving that dialog with back must cancel the JS result rather than leave it pending.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }
}
