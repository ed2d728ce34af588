package com.baidu.android.a.a;

/**
 * Listener of {@link HttpServer}: a(session) when a connection is accepted, b(session) when its
 * request is complete (set the response there), a(session, e) when b throws.
 */
public interface d {
    void a(HttpSession session);

    void b(HttpSession session) throws Exception;

    void a(HttpSession session, Exception e);
}
