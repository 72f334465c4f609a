package com.dramedex.testing;

import com.dramedex.lib.config.ZwSDK;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Sets the SDK up as the app's start does, with the API at the shared stand-in server.
 */
public final class TestSdk {

    private static void init(int apiPort) {
        // the host creates the providers of the manifest; Robolectric leaves that to the test
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.dramedex.jnzx.com.liulishuo.okdownload");
        ZwSDK.init(RuntimeEnvironment.getApplication())
                .withIcon(new FontAwesomeModule())
                .withApiSchema("http")
                .withApiHost("127.0.0.1")
                .withApiPort(apiPort)
                .withApiPath("zw")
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
