/*
 * Exercises HttpServer on a free loopback port through raw sockets, reading each reply until the
 * server closes the connection. The shared listener records each request's host and X-Fleet
 * headers and its body, and answers 200 with a 600-character page. When X-Mode is fail it throws,
 * so onError runs and answers 500. The recorded lists are appended and read under the test
 * instance's lock, because requests are handled away from the test's own code.
 */
package com.baidu.android.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loopback HTTP server: GET, POST in parts, a failing listener, stop and a taken port. */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {
    private final List<String> hosts = new ArrayList<>();
    private final List<byte[]> bodies = new ArrayList<>();
    private final List<Exception> failures = new ArrayList<>();
    /**
     * "fleet " is 6 characters, so 100 repeats give the 600 that the expected Content-Length
     * states.
     */
    private final String page = "fleet ".repeat(100);

    private final HttpServerListener listener = new HttpServerListener() {
        @Override
        public void onAccept(HttpSession session) {
        }

        @Override
        public void onRequest(HttpSession session) throws Exception {
            // A request carrying X-Mode: fail takes the exception path, which the failing-listener
            // test checks through onError.
            if ("fail".equals(session.getRequest().getHeader("X-Mode"))) {
                throw new IllegalStateException("listener failed");
            }
            synchronized (HttpServerTest.this) {
                hosts.add(session.getRequest().getHeader("host") + " " + session.getRequest().getHeader("X-Fleet"));
                bodies.add(session.getRequest().getBody());
            }
            session.setResponse(new HttpResponse(200, page));
        }

        @Override
        public void onError(HttpSession session, Exception e) {
            synchronized (HttpServerTest.this) {
                failures.add(e);
            }
            session.setResponse(new HttpResponse(500, "failed"));
        }
    };

    @Test
    public void servesAGetWithItsHeadersThenStops() throws Exception {
        int port = freePort();
        HttpServer server = new HttpServer(listener);
        assertTrue(server.start(port));
        assertTrue(server.isRunning());
        String response = exchange(port, "GET / HTTP/1.1\r\nHost: 127.0.0.1\r\nX-Fleet: seven\r\n\r\n");
        // The reply must end with Connection: close, since read() only returns once the server
        // closes the socket.
        assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 600\r\nConnection: close\r\n\r\n" + page, response);
        assertEquals(List.of("127.0.0.1 seven"), hosts);

        // A second server on a port already in use reports failure by returning false rather than
        // throwing.
        assertFalse(new HttpServer(listener).start(port));
        server.stop();
        assertFalse(server.isRunning());
        // Binding the port again throws if stop() did not release it.
        new ServerSocket(port, 1, java.net.InetAddress.getByName("127.0.0.1")).close();
    }

    @Test
    public void aPostIsCompleteOnlyWithItsWholeBody() throws Exception {
        int port = freePort();
        HttpServer server = new HttpServer(listener);
        server.start(port);
        byte[] body = "fleet=7&name=Mira \u00d6rn".getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            out.write(("POST /order HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
            out.write(body, 0, 19); // the first byte of the two-byte \u00d6
            out.flush();
            // After the pause the listener must not have run yet: 19 of the 22 body bytes are in,
            // so the request is held until Content-Length is met.
            Thread.sleep(300);
            synchronized (this) {
                assertTrue(bodies.isEmpty());
            }
            // The last 3 bytes are the second byte of Ö and "rn", which complete the declared
            // length.
            out.write(body, 19, body.length - 19);
            out.flush();
            assertTrue(read(socket.getInputStream()).startsWith("HTTP/1.1 200 OK"));
        }
        // The body reaches the listener byte for byte, with the multi-byte character intact across
        // the two writes.
        assertArrayEquals(body, bodies.get(0));
        server.stop();
    }

    @Test
    public void aFailingListenerIsToldAndTheServerGoesOn() throws Exception {
        int port = freePort();
        HttpServer server = new HttpServer(listener);
        server.start(port);
        String failed = exchange(port, "GET / HTTP/1.1\r\nHost: 127.0.0.1\r\nX-Mode: fail\r\n\r\n");
        assertTrue(failed, failed.startsWith("HTTP/1.1 500"));
        assertEquals("listener failed", failures.get(0).getMessage());
        // The server keeps accepting after a listener failure, and the next plain GET gets the
        // normal page.
        assertTrue(exchange(port, "GET / HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n").endsWith(page));
        server.stop();
    }

    private static String exchange(int port, String request) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
            return read(socket.getInputStream());
        }
    }

    /** Everything until the server closes the connection. */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // Appends each chunk until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            response.write(buffer, 0, n);
        }
        return response.toString("US-ASCII");
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the system choose an unused port, which is released again for the
        // server under test to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
