package com.baidu.android.a.a;

/**
 * Listener of {@link HttpServer}: onAccept(session) when a connection is accepted,
 * onRequest(session) when its request is complete (set the response there), onError(session, e)
 * when onRequest throws.
 */
public interface HttpServerListener {
    void onAccept(HttpSession session);

    void onRequest(HttpSession session) throws Exception;

    /**
     * Only exceptions from onRequest arrive here; select loop failures go to ErrorLog instead.
     */
    void onError(HttpSession session, Exception e);
}
