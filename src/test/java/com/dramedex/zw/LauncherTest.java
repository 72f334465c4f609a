/*
 * Runs the launcher activity under Robolectric and follows its start sequence: splash image, an
 * optional notification prompt, a version check, a countdown from 3 to 0 with a skip control, and
 * at last an ACTION_VIEW intent for the main screen. Each test builds a fresh activity after setUp
 * has configured the server and a client token. setUp also resets VUpdater.loading, which is
 * static and so is reset before each test. The helpers fetch the root LauncherDelegate once the
 * looper is idle and check the launched intent's action and data.
 */
package com.dramedex.zw;

import static com.dramedex.testing.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dramedex.lib.update.VUpdater;
import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.testing.Session;
import com.dramedex.testing.TestSdk;
import com.dramedex.testing.Ui;
import com.dramedex.zw.launcher.LauncherActivity;
import com.dramedex.zw.launcher.LauncherDelegate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher: splash, notification prompt, version check, countdown and skip, then zw://<package>
 * (whose receiver comes with the start issue: the started intent is checked).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Context app;

    @Before
    public void setUp() {
        Session.clientToken(TestSdk.initWithServer());
        VUpdater.loading = false;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Idling first lets the delegate's fragment transaction commit; looking it up by class passes
     * over the fragment Glide adds.
     */
    private static LauncherDelegate launcher(LauncherActivity activity) {
        Ui.idle();
        // the root delegate (Glide adds its own fragment on top)
        return activity.findFragment(LauncherDelegate.class);
    }

    private static void assertMainScreenIntent(Intent intent) {
        assertNotNull("zw:// intent started", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("zw://com.dramedex.jnzx", intent.getDataString());
    }

    @Test
    public void splashCountsDown3210ThenStartsTheMainScreen() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherDelegate launcher = launcher(activity);
        waitUntil("splash image", () -> launcher.iv_welcome.getDrawable() != null);
        // the version check stores the splash of the next launch
        waitUntil("version checked", () -> launcher.checkVersionComplete);
        // The next splash was saved under the app's files directory, and vUpdater stays null, so
        // no update dialog is offered at this version.
        assertTrue(SpUtil.getString(SpType.SPALSH_IMG_FILEPATH).endsWith("/files/splash.jpg"));
        assertNull(launcher.vUpdater);

        List<String> counts = new ArrayList<>();
        // Records each distinct countdown text in the order first seen until the activity
        // finishes, so a skipped number or a different order changes the list.
        waitUntil("main screen", () -> {
            String c = launcher.tv_count.getText().toString();
            if (!c.isEmpty() && !counts.contains(c)) counts.add(c);
            return activity.isFinishing();
        });
        assertEquals(java.util.Arrays.asList("3", "2", "1", "0"), counts);
        assertMainScreenIntent(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void skipGoesToTheMainScreenOnceAtTheFirstTick() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherDelegate launcher = launcher(activity);
        // Skip starts invisible and appears only once the countdown has started.
        assertEquals(View.INVISIBLE, launcher.ll_skip.getVisibility());
        waitUntil("skip shown", () -> launcher.ll_skip.getVisibility() == View.VISIBLE);
        launcher.ll_skip.performClick();
        // Two clicks still start the main screen just once: the second getNextStartedActivity
        // below returns null.
        launcher.ll_skip.performClick();
        Ui.idle();
        assertTrue(activity.isFinishing());
        assertMainScreenIntent(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationsOffPromptFirstAndHoldTheLaunchUntilAnswered() {
        // With notifications reported as disabled, the launcher shows its prompt before anything
        // else.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        // OK opens the notification settings; coming back with them still off warns and goes on
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        // The controller is kept so the activity can later be paused and resumed.
        LauncherActivity activity = controller.get();
        LauncherDelegate launcher = launcher(activity);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // While the prompt is up, 1.5 seconds pass with no version check and an empty countdown.
        Ui.settle(1500);
        assertFalse(launcher.checkVersionComplete);
        assertEquals("", launcher.tv_count.getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The settings intent names this app's package in the APP_PACKAGE extra.
        assertEquals("com.dramedex.jnzx", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // Pausing and resuming plays the return from settings; notifications are still off, so the
        // launcher warns and begins counting.
        controller.pause().resume();
        waitUntil("warned", () -> "通知权限被禁用,无法收到相关消息!".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("countdown", () -> "3".equals(launcher.tv_count.getText().toString()));

        // cancel warns and goes on at once
        ShadowToast.reset();
        // Toasts were reset first, so the wait below sees this second activity's warning and not
        // the first one's.
        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherDelegate launcher2 = launcher(second);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("warned", () -> "通知权限被禁用,无法收到相关消息!".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("countdown", () -> "3".equals(launcher2.tv_count.getText().toString()));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndHoldsTheCountdown() throws Exception {
        // Setting the installed versionCode to 0 puts it below the server's version, so the
        // launcher offers an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherDelegate launcher = launcher(activity);
        waitUntil("update dialog", () -> launcher.vUpdater != null && launcher.vUpdater.alertDialog.isShowing());
        assertFalse(launcher.vUpdater.force);
        assertTrue(launcher.vUpdater.msg.contains("新版本: 1.0"));
        // The dialog is not forced, yet for 1.5 seconds the countdown stays empty and the activity
        // stays open.
        Ui.settle(1500);
        assertEquals("", launcher.tv_count.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
