package com.baidu.android.a.a;

import java.util.Map;
import java.util.TreeMap;

/**
 * A parsed request: the header lines (names looked up without regard to case) and the body.
 */
public class HttpRequest {
    /**
     * Lookups ignore case, so "content-length" and "Content-Length" find the same entry.
     */
    private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private byte[] body = new byte[0];

    public HttpRequest(String headerText) {
        String[] lines = headerText.split("\r\n");
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
        }
    }

    /** The value of a header, or null. */
    public String getHeader(String name) {
        return headers.get(name);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /** The body of a POST. */
    public byte[] getBody() {
        return body;
    }
}
