/*
 * Runs TcpConnection against a loopback ServerSocket and checks which callbacks its own thread
 * gives, and in what order. Events turns most callbacks into strings on a blocking queue and
 * gathers the received bytes. Its next method waits up to five seconds and gives "none" on
 * timeout, so a missing event fails an assertion instead of hanging. One test connects, sends,
 * receives and sees the peer close, then expects nothing more after its own disconnect. The other
 * test connects to a port with no listener.
 */
package com.tencent.wns.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionImplTest {
    @org.junit.Before
    public void initGlobal() {
        com.tencent.base.Global.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Records the events in the order the connection thread gives them. */
    static final class Events implements ConnectionCallback {
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        public boolean nameThread() { return true; }
        public boolean onConnect(boolean ok, int code) { events.add("connect " + ok + " " + code); return true; }
        public boolean onDisconnect() { events.add("disconnect"); return true; }
        public boolean onError(int code) { events.add("error " + code); return true; }
        /**
         * Timeouts and touchRequest add no event, so the queue holds only connects, disconnects,
         * errors, receipts and acks.
         */
        public boolean onTimeOut(int seq, int reason) { return true; }
        public synchronized boolean onRecv(byte[] data) { received.write(data, 0, data.length); events.add("recv"); return true; }
        public boolean touchRequest(int seq) { return true; }
        public boolean onRequestAck(int seq) { events.add("ack " + seq); return true; }

        String next() throws InterruptedException {
            String e = events.poll(5, TimeUnit.SECONDS);
            return e == null ? "none" : e;
        }
    }

    @Test
    public void sendsReceivesAndReportsTheServerClosingOnce() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Events events = new Events();
            TcpConnection connection = new TcpConnection(events);
            assertTrue(connection.start());
            connection.connect("127.0.0.1", server.getLocalPort(), null, 0, 3000, 0);
            try (Socket peer = server.accept()) {
                assertEquals("connect true 0", events.next());
                connection.SendData(new byte[] {1, 2, 3}, 7, 0, 0);
                // The ack for sequence 7 comes before the peer has read anything and with no reply
                // from it. So the ack follows the hand-over of the bytes to the socket, not an
                // answer from the peer.
                assertEquals("ack 7", events.next());
                InputStream in = peer.getInputStream();
                assertArrayEquals(new byte[] {1, 2, 3}, new byte[] {(byte) in.read(), (byte) in.read(), (byte) in.read()});
                peer.getOutputStream().write(new byte[] {9, 8});
                peer.getOutputStream().flush();
                assertEquals("recv", events.next());
                assertArrayEquals(new byte[] {9, 8}, events.received.toByteArray());
            }
            // Leaving the try closes the peer's socket, which the connection thread reports as a
            // disconnect.
            assertEquals("disconnect", events.next());
            connection.disconnect();
            // Within 300 ms the test's own disconnect adds no second event, so the close is
            // reported once.
            assertEquals("none", events.events.poll(300, TimeUnit.MILLISECONDS) == null ? "none" : "more");
            connection.stop();
        }
    }

    @Test
    public void refusedConnectIsReported() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            // The socket is closed before connect, so nothing listens on that port and the connect
            // is refused.
            port = s.getLocalPort();
        }
        Events events = new Events();
        TcpConnection connection = new TcpConnection(events);
        connection.start();
        connection.connect("127.0.0.1", port, null, 0, 3000, 0);
        // The refusal comes first, as onConnect with false and code 1.
        assertEquals("connect false 1", events.next());
        connection.stop();
    }
}
