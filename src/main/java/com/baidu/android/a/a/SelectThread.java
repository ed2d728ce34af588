package com.baidu.android.a.a;

/**
 * The select thread of {@link HttpServer}.
 */
final class SelectThread implements Runnable {
    private final HttpServer server;

    SelectThread(HttpServer server) {
        this.server = server;
    }

    /**
     * closeResources() runs however selectLoop ends, so a loop that fails still releases the
     * server's resources.
     */
    @Override
    public void run() {
        try {
            server.selectLoop();
        } catch (Exception ex) {
            // stop() closes the selector under the loop; anything else is an error
            if (server.running) {
                com.baidu.frontia.a.b.a.ErrorLog.log("HttpServer", "select loop failed", ex);
            }
        } finally {
            server.closeResources();
        }
    }
}
