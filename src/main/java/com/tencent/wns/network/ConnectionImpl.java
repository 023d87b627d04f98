/*
 * Runs one socket as a single worker thread that drains a task queue, so connect results, sends,
 * received chunks and disconnects reach the callback one after another on that thread. connect,
 * disconnect, SendData, PostMessage and wakeUp only enqueue work through post, which refuses it
 * until start has made the worker, so start must come first. The worker field doubles as the run
 * flag: stop clears it, and a connect that finishes afterwards closes its new socket instead of
 * keeping it. The socket field marks the current connection, so a reader whose socket was replaced
 * or closed has its later chunks and its end dropped.
 */
package com.tencent.wns.network;

import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.session.Session;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The socket under TcpConnection (type 1) and NativeConnection (type 2): one thread runs the
 * posted messages, the connect and the sends in order; a second one reads and hands each chunk
 * to onRecv. Both types carry the packets as they are over one TCP connection to the address
 * the session gives (the configured server, see ConfigHelper).
 */
public abstract class ConnectionImpl implements Connection {
    private static final String TAG = "ConnectionImpl";
    /**
     * Used when connect gets a timeout of 0 or less.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 20000;
    private final int type;
    private volatile ConnectionCallback callback;
    private final LinkedBlockingDeque<Runnable> tasks = new LinkedBlockingDeque<Runnable>();
    /**
     * Each SendData adds one item here and one task, and each task polls the head, so packets go
     * out in the order given; a task that finds the queue emptied by removeSendData does nothing.
     */
    private final LinkedBlockingDeque<SendItem> sends = new LinkedBlockingDeque<SendItem>();
    /**
     * Null once stopped; the loop in start runs only while this still names its own thread, so
     * stop ends it after the current task.
     */
    private volatile Thread worker;
    /**
     * Set only on the worker after a connect succeeds, cleared by closeSocket; tasks compare it
     * with their socket to tell whether they are still current.
     */
    private volatile Socket socket;

    private static final class SendItem {
        final byte[] data;
        final int seq;

        SendItem(byte[] data, int seq) {
            this.data = data;
            this.seq = seq;
        }
    }

    protected ConnectionImpl(int type) {
        this.type = type;
    }

    /** The transport is plain Java, so it is always there. */
    public static boolean isLibLoaded() {
        return true;
    }

    @Override
    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getConnectionType() {
        return type;
    }

    @Override
    public synchronized boolean start() {
        // A second start while running makes no new thread and still reports success.
        if (worker != null) {
            return true;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // nameThread runs once on the new thread, before any task.
                ConnectionCallback cb = callback;
                if (cb != null) {
                    cb.nameThread();
                }
                while (worker == Thread.currentThread()) {
                    try {
                        tasks.take().run();
                    } catch (InterruptedException e) {
                        break;
                    } catch (Throwable e) {
                        WnsLogger.error(TAG, "task failed", e);
                    }
                }
            }
        }, "WnsConnection");
        worker.start();
        return true;
    }

    @Override
    public synchronized boolean stop() {
        Thread t = worker;
        // Clearing worker before closing makes post refuse new tasks and makes a connect still
        // blocking in its task drop the socket it opens; tasks already queued are cleared and
        // never run.
        worker = null;
        closeSocket();
        tasks.clear();
        sends.clear();
        if (t != null) {
            t.interrupt();
        }
        return true;
    }

    @Override
    public boolean isRunning() {
        return worker != null;
    }

    @Override
    public void wakeUp() {
        // The empty task only makes the worker return from take.
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public boolean PostMessage(final int msg, final Object obj, int len, final Session session) {
        // False without queueing when session is null or the connection is stopped; the message
        // reaches the session later on the worker.
        return session != null && post(new Runnable() {
            @Override
            public void run() {
                session.onMessage(msg, obj);
            }
        });
    }

    /** proxyIp, proxyPort: not used, the connection goes direct; timeout in ms, 0 for the default. */
    @Override
    public boolean connect(final String ip, final int port, String proxyIp, int proxyPort, final int timeout, int flags) {
        return post(new Runnable() {
            @Override
            public void run() {
                // An earlier socket is closed silently here, with no onDisconnect.
                closeSocket();
                Socket s = new Socket();
                try {
                    // For example timeout 0 gives a 20000 ms limit, timeout 5000 gives 5000 ms.
                    s.connect(new InetSocketAddress(ip, port), timeout > 0 ? timeout : DEFAULT_CONNECT_TIMEOUT);
                    // Same lock as stop, so the check and the assignment cannot interleave with
                    // it.
                    synchronized (ConnectionImpl.this) {
                        if (worker != Thread.currentThread()) {
                            try {
                                s.close();
                            } catch (Exception ignored) {
                            }
                            return;
                        }
                        socket = s;
                    }
                } catch (Exception e) {
                    WnsLogger.error(TAG, "connect " + ip + ":" + port + " failed: " + e);
                    try {
                        s.close();
                    } catch (Exception ignored) {
                    }
                    ConnectionCallback cb = callback;
                    if (cb != null) {
                        // A connect timeout reports 514; any other failure reports 1.
                        cb.onConnect(false, e instanceof java.net.SocketTimeoutException ? 514 : 1);
                    }
                    return;
                }
                // socket is already set, so the reader's chunks pass the socket == s check; the
                // reader starts before onConnect(true).
                startReader(s);
                ConnectionCallback cb = callback;
                if (cb != null) {
                    cb.onConnect(true, 0);
                }
            }
        });
    }

    @Override
    public boolean disconnect() {
        return post(new Runnable() {
            @Override
            public void run() {
                // onDisconnect only when a socket was open; disconnecting a closed connection
                // stays silent.
                if (closeSocket()) {
                    ConnectionCallback cb = callback;
                    if (cb != null) {
                        cb.onDisconnect();
                    }
                }
            }
        });
    }

    /** Queues a packet; it goes out on the connection thread in the order it came. */
    @Override
    public boolean SendData(byte[] buf, int seq, int sendType, int sendParam) {
        if (buf == null || !isRunning()) {
            return false;
        }
        sends.add(new SendItem(buf, seq));
        return post(new Runnable() {
            @Override
            public void run() {
                SendItem item = sends.poll();
                if (item == null) {
                    return;
                }
                Socket s = socket;
                ConnectionCallback cb = callback;
                try {
                    if (s == null) {
                        throw new java.io.IOException("not connected");
                    }
                    if (cb != null) {
                        // touchRequest comes before the write and onRequestAck after the flush, so
                        // the ack means only that the bytes went into the socket.
                        cb.touchRequest(item.seq);
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(item.data);
                    out.flush();
                    if (cb != null) {
                        cb.onRequestAck(item.seq);
                    }
                } catch (Exception e) {
                    WnsLogger.error(TAG, "send " + item.seq + " failed: " + e);
                    // The socket is closed without onDisconnect; its reader then ends, but its
                    // final task finds socket != s and stays silent, so only onError(2) is heard,
                    // and each send still queued fails the same way with "not connected".
                    closeSocket();
                    if (cb != null) {
                        cb.onError(2);
                    }
                }
            }
        });
    }

    @Override
    public boolean isSendDone(int seq) {
        // A packet counts as done once its task has taken it, even if the write then fails; an
        // unknown seq also gives true.
        for (SendItem item : sends) {
            if (item.seq == seq) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void removeSendData(int seq) {
        for (Iterator<SendItem> it = sends.iterator(); it.hasNext(); ) {
            if (it.next().seq == seq) {
                it.remove();
            }
        }
    }

    @Override
    public void removeAllSendData() {
        sends.clear();
    }

    private boolean post(Runnable task) {
        // After stop the task is dropped and the caller gets false.
        if (!isRunning()) {
            return false;
        }
        tasks.add(task);
        return true;
    }

    /**
     * True only when a socket was open, which is what limits onDisconnect to one per socket.
     */
    private synchronized boolean closeSocket() {
        Socket s = socket;
        socket = null;
        if (s == null) {
            return false;
        }
        try {
            s.close();
        } catch (Exception ignored) {
        }
        return true;
    }

    private void startReader(final Socket s) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = s.getInputStream();
                    // read returns -1 when the server closes, ending the loop; a close from this
                    // side makes it throw instead.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        // Copied because the next read reuses buffer.
                        final byte[] chunk = Arrays.copyOf(buffer, n);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ConnectionCallback cb = callback;
                                // Chunks arriving after a close or a reconnect are dropped.
                                if (cb != null && socket == s) {
                                    cb.onRecv(chunk);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    WnsLogger.info(TAG, "reader ended: " + e);
                }
                // The server closed the connection (or it broke): the session hears of it once.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // When disconnect or a send error already closed this socket, the check
                        // fails and no second onDisconnect is sent.
                        if (socket == s && closeSocket()) {
                            ConnectionCallback cb = callback;
                            if (cb != null) {
                                cb.onDisconnect();
                            }
                        }
                    }
                });
            }
        }, "WnsConnectionReader");
        // Daemon, so it does not keep the process alive; it ends when the socket closes.
        reader.setDaemon(true);
        reader.start();
    }
}
