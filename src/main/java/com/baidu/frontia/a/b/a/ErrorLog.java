package com.baidu.frontia.a.b.a;

import android.util.Log;

/**
 * Error log of the loopback HTTP server.
 */
public final class ErrorLog {
    /**
     * Logs at error level with the stack trace of t under the given tag.
     */
    public static void log(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
