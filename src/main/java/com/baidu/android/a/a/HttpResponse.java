package com.baidu.android.a.a;

/**
 * A response; toString() is the whole HTTP response that HttpSession sends.
 */
public class HttpResponse {
    private final int status;
    private final String body;

    public HttpResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    @Override
    public String toString() {
        // Content-Length counts the body's bytes in the default charset, not its characters. Every
        // status but 200 is sent with the reason Error.
        return "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Length: " + body.getBytes().length + "\r\n"
                + "Connection: close\r\n\r\n" + body;
    }
}
