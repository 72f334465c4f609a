package com.dramedex.testing;

import stubs.api.ApiServer;

/**
 * The stand-in API server, one for the whole test JVM: RetrofitManager fixes its base URL once per JVM,
 * so every test talks to the same port. {@link #fresh()} starts it once and resets its data to the seed.
 */
public final class TestServer {

    private static ApiServer server;

    public static synchronized ApiServer fresh() {
        try {
            if (server == null) {
                server = ApiServer.start(0);
            } else {
                server.reset();
            }
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
