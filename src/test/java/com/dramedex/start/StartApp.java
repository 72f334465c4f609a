package com.dramedex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dramedex.testing.Ui;
import com.dramedex.testing.Views;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiServer;

/**
 * The README's start (mvn -q test -Pstart): the stand-in API server, then the app under Robolectric
 * from the manifest's MAIN/LAUNCHER activity, with App pointed at the server by the zw.api.* system
 * properties. The splash runs its course, the intent it starts is resolved through the manifest, and
 * the first screen's visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        // read by App.onCreate, which runs after this
        System.setProperty("zw.api.schema", "http");
        System.setProperty("zw.api.host", "127.0.0.1");
        System.setProperty("zw.api.port", String.valueOf(server.port()));
        System.out.println("[start] API server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // the host creates the manifest's content providers; Robolectric leaves that to the runner
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity launcher = launch(main);

        Intent[] next = new Intent[1];
        Ui.waitUntil("the splash to start the next screen", () ->
                (next[0] = shadowOf(launcher).getNextStartedActivity()) != null, 30_000);
        System.out.println("[start] splash done, it starts " + next[0].getData());

        FragmentActivity home = (FragmentActivity) launch(next[0]);
        Ui.settle(1000);
        Fragment top = Ui.top(home);
        System.out.println("[start] first screen: " + (top == null ? "-" : top.getClass().getSimpleName()));
        for (String text : Views.texts(home.getWindow().getDecorView())) {
            if (!text.trim().isEmpty()) System.out.println("    " + text.replace("\n", "\n    "));
        }
    }

    /** Starts the activity the manifest resolves the intent to, as the system would. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        System.out.println("[start] " + intent + " -> " + info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
