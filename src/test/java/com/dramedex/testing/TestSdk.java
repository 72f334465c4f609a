package com.dramedex.testing;

import com.dramedex.lib.config.ZwSDK;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;

/**
 * Sets the SDK up as the app's start does, with the API at the shared stand-in server.
 */
public final class TestSdk {

    /** The app's requests whose path holds this text fail as without a network; null lets all through. */
    public static volatile String unreachable;

    private static void init(int apiPort) {
        unreachable = null;
        // the host creates the providers of the manifest; Robolectric leaves that to the test
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.dramedex.jnzx.com.liulishuo.okdownload");
        ZwSDK.init(RuntimeEnvironment.getApplication())
                .withIcon(new FontAwesomeModule())
                .withApiSchema("http")
                .withApiHost("127.0.0.1")
                .withApiPort(apiPort)
                .withApiPath("zw")
                .withInterceptor(chain -> {
                    String cut = unreachable;
                    if (cut != null && chain.request().url().encodedPath().contains(cut)) throw new ConnectException(cut);
                    return chain.proceed(chain.request());
                })
                .build();
    }

    /**
     * Starts (or resets) the shared API server and points the SDK at it; returns the server.
     */
    public static stubs.api.ApiServer initWithServer() {
        stubs.api.ApiServer server = TestServer.fresh();
        init(server.port());
        return server;
    }

    public static void init() {
        initWithServer();
    }
}
