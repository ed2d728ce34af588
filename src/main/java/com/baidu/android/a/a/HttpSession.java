/*
 * Per-connection state for HttpServer. It collects incoming bytes as ISO-8859-1 text and decides
 * when a whole request has arrived, parsing it into an HttpRequest. It then holds the response
 * bytes that the server drains in slices. It also tracks the last activity time for an idle
 * timeout. Once closed, append and drainTo do nothing and isRequestComplete and isFinished report
 * true.
 */
package com.baidu.android.a.a;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class HttpSession {
    private StringBuilder received;
    private HttpRequest request;
    private ByteBuffer outBuffer;
    /**
     * Idle limit in milliseconds; a value of 0 turns the timeout off in isTimedOut.
     */
    private long timeout = 60000L;
    private long lastActive = System.currentTimeMillis();
    /**
     * Stays -1 until isRequestComplete first sees data, then stays fixed for the session.
     */
    private int method = -1;
    private boolean closed = false;

    HttpSession() {
    }

    // 0 = GET, 1 = POST, 2 = HEAD; anything else is treated like GET
    public static int parseMethod(String data) {
        if (data.startsWith("GET")) {
            return 0;
        }
        if (data.startsWith("POST")) {
            return 1;
        }
        if (data.startsWith("HEAD")) {
            return 2;
        }
        return 0;
    }

    /**
     * Copies as many bytes as both buffers allow, advancing both positions, first in four-byte int
     * steps and then byte by byte. Example: 10 bytes in src and 200 free in dst gives two ints (8
     * bytes), then 2 single bytes, and returns 10.
     */
    public static int transfer(ByteBuffer src, ByteBuffer dst) {
        int transferred = 0;
        if ((src == null) || (dst == null)) {
            return transferred;
        }
        while ((src.remaining() >= 4) && (dst.remaining() >= 4)) {
            int b = src.getInt();
            dst.putInt(b);
            transferred += 4;
        }
        while ((src.remaining() > 0) && (dst.remaining() > 0)) {
            byte b = src.get();
            dst.put(b);
            transferred++;
        }
        return transferred;
    }

    public int append(ByteBuffer bb) {
        if (closed) {
            return 0;
        }

        // bb must be array-backed; its position is not advanced, and each byte becomes one char
        // (ISO-8859-1), so the text keeps the request's bytes.
        int dataRead = bb.remaining();

        if (dataRead > 0) {
            if (received == null) {
                received = new StringBuilder();
            }
            received.append(new String(bb.array(), bb.position(), dataRead, StandardCharsets.ISO_8859_1));
        }

        return dataRead;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public void setTimeout(long millis) {
        timeout = millis;
    }

    /**
     * The response text is encoded with the platform default charset and drained from position 0.
     */
    public void setResponse(HttpResponse response) {
        outBuffer = ByteBuffer.wrap(response.toString().getBytes());
        outBuffer.rewind();
    }

    public int drainTo(ByteBuffer bb) {
        if (closed) {
            return 0;
        }
        return transfer(outBuffer, bb);
    }

    /**
     * count is the number of drained bytes the socket did not write; moving the position back
     * makes drainTo hand them out again.
     */
    void unsent(int count) {
        outBuffer.position(outBuffer.position() - count);
    }

    /**
     * GET and HEAD are complete once the text ends with a blank line, and the whole text is parsed
     * as the request. POST is handled below.
     */
    public boolean isRequestComplete() {
        if (closed) {
            return true;
        }
        if (received == null) {
            return false;
        }

        String data = received.toString();

        if (method == -1) {
            method = parseMethod(data);
            if (method == -1) {
                return false;
            }
        }
        boolean result = false;
        if ((method == 0) || (method == 2)) {
            if (data.endsWith("\r\n\r\n")) {
                request = new HttpRequest(received.toString());
                result = true;
            }
        } else if (method == 1) {
            // POST: split off the header once, then wait for Content-Length bytes of body
            if (request == null) {
                int index = data.indexOf("\r\n\r\n");
                if (index != -1) {
                    int headerLen = index + 4;
                    String headerStr = data.substring(0, headerLen);
                    request = new HttpRequest(headerStr);
                    // Each character came from one byte in append, so this byte length equals the
                    // character count and the deletion leaves just the body.
                    int headerByteLen = headerStr.getBytes(StandardCharsets.ISO_8859_1).length;
                    received.delete(0, headerByteLen);
                }
            }
            if (request != null) {
                try {
                    // Example: with Content-Length 5 and "hello" received, 5 >= 5, so the body is
                    // set and the buffer reset. With fewer bytes it returns false and waits. A
                    // non-numeric value is logged and treated as complete with no body set.
                    int contentLength = Integer.parseInt(request.getHeader("Content-Length"));
                    if (received.length() >= contentLength) {
                        request.setBody(received.toString().getBytes(StandardCharsets.ISO_8859_1));
                        received = new StringBuilder();
                        result = true;
                    }
                } catch (NumberFormatException nfe) {
                    com.baidu.frontia.a.b.a.ErrorLog.log("HttpSession", "Content-Length Parse Error \uff1a", nfe);
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean isFinished() {
        // Without a response buffer the session is not finished until it is closed.
        return (closed) || ((outBuffer != null) && (!outBuffer.hasRemaining()));
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Example with the default 60000: 61 seconds since the last touch gives true.
     */
    public boolean isTimedOut() {
        return (timeout != 0L) && (System.currentTimeMillis() - lastActive > timeout);
    }

    void touch() {
        lastActive = System.currentTimeMillis();
    }
}
