/*
 * Runs a small non-blocking HTTP server on the loopback address, driven by one Selector. start
 * binds the port and launches a thread built from SelectThread with this server. selectLoop
 * accepts clients and attaches an HttpSession to each key. It appends incoming bytes to that
 * session until isRequestComplete, then passes it to listener.onRequest and streams out the
 * session's response bytes. The volatile running flag is shared between the callers of start and
 * stop and the select thread, and it ends the loop when cleared.
 */
package com.baidu.android.a.a;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class HttpServer {
    private int port;
    private HttpServerListener listener;
    private Selector selector;
    private ServerSocketChannel serverChannel;
    /**
     * Volatile because start and stop may change it on one thread while the select loop reads it
     * on another.
     */
    volatile boolean running = false;

    public HttpServer(HttpServerListener listener) {
        this.listener = listener;
    }

    /**
     * Each pass blocks in select, then handles every ready key. One 200-byte buffer is reused for
     * both reads and writes, so a single read chunk or write slice moves at most 200 bytes.
     */
    final void selectLoop() throws IOException, ClosedChannelException {
        ByteBuffer readBuffer = ByteBuffer.allocate(200);
        do {
            selector.select();

            Iterator<SelectionKey> it = selector.selectedKeys().iterator();

            while (it.hasNext()) {
                SelectionKey key = it.next();
                // The selector never clears its selected-key set itself, so each key must be
                // removed here or it would look ready again on the next pass.
                it.remove();
                try {
                    if (key.isAcceptable()) {
                        ServerSocketChannel server = (ServerSocketChannel) key.channel();
                        SocketChannel clientChannel = server.accept();

                        // A channel must be non-blocking before it is registered with a selector,
                        // or register throws.
                        clientChannel.configureBlocking(false);

                        SelectionKey clientKey = clientChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);

                        HttpSession request = new HttpSession();
                        clientKey.attach(request);

                        listener.onAccept(request);
                    }


                    if (key.isReadable()) {
                        SocketChannel clientChannel = (SocketChannel) key.channel();
                        HttpSession request = (HttpSession) key.attachment();
                        if ((request.isClosed()) || (request.isTimedOut())) {
                            request.close();
                            clientChannel.close();
                            continue;
                        }

                        int totalRead = 0;
                        readBuffer.clear();
                        int read;
                        // Reading stops when the channel returns 0 (nothing more for now) or -1
                        // (peer closed); each chunk is flipped and copied into the session as
                        // text.
                        while ((read = clientChannel.read(readBuffer)) > 0) {
                            totalRead += read;

                            clientChannel.read(readBuffer);
                            readBuffer.flip();

                            request.append(readBuffer);
                            readBuffer.clear();
                        }

                        if (read == -1) {
                            request.close();
                            clientChannel.close();
                            continue;
                        }

                        // No bytes arrived this pass, so the session's idle clock is left
                        // unchanged.
                        if (totalRead == 0) {
                            continue;
                        }

                        request.touch();
                        // An exception from onRequest goes to onError instead of ending the loop.
                        if ((totalRead != 0) && (request.isRequestComplete())) {
                            if (!request.isClosed()) {
                                try {
                                    listener.onRequest(request);
                                } catch (Exception ex) {
                                    listener.onError(request, ex);
                                }
                            }

                            // After a complete request the key only waits to send the response.
                            key.interestOps(SelectionKey.OP_WRITE);
                        }
                    }

                    if (key.isWritable()) {
                        SocketChannel clientChannel = (SocketChannel) key.channel();
                        HttpSession request = (HttpSession) key.attachment();
                        if ((request.isClosed()) || (request.isTimedOut())) {
                            request.close();
                            clientChannel.close();
                            continue;
                        }

                        // The shared buffer is emptied so it can receive the next slice of the
                        // response.
                        readBuffer.clear();
                        readBuffer.rewind();

                        int drained = request.drainTo(readBuffer);
                        // Zero also comes back when no response has been set, so such a session
                        // stays registered until it times out.
                        if (drained <= 0) {
                            continue;
                        }

                        request.touch();
                        readBuffer.flip();
                        // Example: drainTo copies 200 bytes and the socket accepts 150, leaving 50
                        // remaining; unsent moves the session's output position back 50 so those
                        // bytes go out on a later writable pass.
                        clientChannel.write(readBuffer);
                        // Bytes the socket did not take go back to the session for the next step.
                        request.unsent(readBuffer.remaining());

                        // Once the response is fully sent the connection is closed, so each
                        // connection serves one request.
                        if (request.isFinished()) {
                            request.close();
                            clientChannel.close();
                        }
                    }
                } catch (Exception ex) {
                    // A failure on one key cancels it and closes only its channel; the loop
                    // carries on with the other keys.
                    key.cancel();
                    try {
                        key.channel().close();
                    } catch (Exception ioex) {}
                }

                // Checked after each key, so a stop takes effect without finishing the rest of the
                // ready batch.
                if (!running) {
                    break;
                }

            }
        }
        while (running);
    }

    /**
     * Closes the selector, which wakes a thread blocked in select, then the server channel,
     * nulling each so a repeat call skips them; all exceptions are swallowed.
     */
    final void closeResources() {
        try {
            if (selector != null) {
                selector.close();
                selector = null;
            }

            if (serverChannel != null) {
                serverChannel.close();
                serverChannel = null;
            }

            // closed while still marked running: restart on the same port
            if (running) {
                // Cleared first because start does nothing while running is true.
                running = false;
                start(port);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The flag is cleared before closing so closeResources does not restart the server.
     */
    public void stop() {
        running = false;

        closeResources();
    }

    /**
     * The port is stored even when the server is already running, in which case nothing is rebound
     * and true is returned. Address reuse is enabled so a restart can bind the same port while the
     * old socket lingers. A failure to open, bind or register returns false.
     */
    public boolean start(int p) {
        port = p;

        if (!running) {
            try {
                serverChannel = ServerSocketChannel.open();
                ServerSocket socket = serverChannel.socket();
                // The loopback address is built from its dotted text, each part masked to one
                // byte.
                String[] addresses = "127.0.0.1".split("\\.");
                byte[] address = new byte[4];
                for (int i = 0; i < 4; i++) {
                    address[i] = (byte) (Integer.parseInt(addresses[i]) & 0xFF);
                }
                InetAddress addr = InetAddress.getByAddress(address);
                InetSocketAddress socketAddress = new InetSocketAddress(addr, port);
                socket.setReuseAddress(true);
                socket.bind(socketAddress);
                serverChannel.configureBlocking(false);
                selector = Selector.open();
                serverChannel.register(selector, SelectionKey.OP_ACCEPT);
            } catch (Exception ex) {
                return false;
            }

            // Set before the thread starts, so its loop sees it; a thread-start failure clears it.
            running = true;
            try {
                Thread selectThread = new Thread(new SelectThread(this));
                selectThread.start();
            } catch (Exception ex) {
                Log.e("nebular HttpServer", "error: " + ex.getMessage());
                running = false;
                return false;
            }
        }
        return true;
    }

    public boolean isRunning() {
        return running;
    }
}
