package com.baidu.android.a.a;

import android.util.Log;

/**
 * The select thread of {@link HttpServer}.
 */
final class f implements Runnable {
    private final HttpServer server;

    f(HttpServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        try {
            server.selectLoop();
        } catch (Exception ex) {
            Log.i("nebular HttpServer", "select loop ended: " + ex);
        } finally {
            server.closeResources();
        }
    }
}
