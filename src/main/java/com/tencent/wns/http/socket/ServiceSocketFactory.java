/*
 * Implements Apache's SocketFactory with sockets that never open a network connection.
 * connectSocket only records the host and the SO timeout, and writes are buffered. The first read
 * sends the buffered bytes through the WnsService, then every read is served from the answer held
 * in memory. After one successful exchange, a socket reads only from that same response stream.
 */
package com.tencent.wns.http.socket;

import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.inte.Responses;
import com.tencent.wns.client.inte.WnsService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Plain-HTTP sockets that the WNS service carries: what the client writes is one HTTP request,
 * sent when the client starts reading, under the command of its "wns-http-reqcmd" header (else
 * the host); what it reads is the HTTP response that comes back.
 */
public final class ServiceSocketFactory implements SocketFactory {
    private final WnsService service;

    public ServiceSocketFactory(WnsService service) {
        this.service = service;
    }

    @Override
    public Socket createSocket() {
        return new ServiceSocket();
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
                                HttpParams params) throws IOException {
        // A socket not made here is replaced by a new one. The port and the local address play no
        // part.
        ServiceSocket socket = sock instanceof ServiceSocket ? (ServiceSocket) sock : new ServiceSocket();
        socket.host = host;
        // The SO timeout from the params becomes the WNS request timeout, and exchange uses 60 s
        // when it is 0.
        socket.timeout = HttpConnectionParams.getSoTimeout(params);
        return socket;
    }

    @Override
    public boolean isSecure(Socket sock) {
        // Always false, so the client treats these as plain connections.
        return false;
    }

    /**
     * Two buffers are shared by the stream objects: request collects writes until the first read,
     * and response holds the reply after that.
     */
    final class ServiceSocket extends Socket {
        String host;
        int timeout;
        private boolean closed;
        private final ByteArrayOutputStream request = new ByteArrayOutputStream();
        private InputStream response;
        private final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                request.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                request.write(b, off, len);
            }
        };
        private final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                return exchange().read();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return exchange().read(b, off, len);
            }

            @Override
            public int available() throws IOException {
                // Before the exchange this reports 0, so checking availability never triggers a
                // send.
                return response == null ? 0 : response.available();
            }
        };

        /**
         * synchronized so that reads from several threads send the request only once.
         */
        private synchronized InputStream exchange() throws IOException {
            if (response != null) {
                return response;
            }
            byte[] data = request.toByteArray();
            // The buffer is emptied once its bytes are taken, so each attempt sends what was
            // written since the last one.
            request.reset();
            String cmd = host;
            String head = new String(data, StandardCharsets.ISO_8859_1);
            // The search runs on a lower-cased copy of the request. It needs a preceding CRLF, so
            // it only matches the start of a header line after the request line.
            int at = head.toLowerCase(java.util.Locale.US).indexOf("\r\n" + WnsService.HTTP_REQ_CMD_HEADER + ":");
            if (at >= 0) {
                int end = head.indexOf("\r\n", at + 2);
                // The offset skips the CRLF, the header name and the colon (name length + 3). The
                // value runs to the next CRLF, or to the end of the data, and is trimmed.
                cmd = head.substring(at + WnsService.HTTP_REQ_CMD_HEADER.length() + 3, end < 0 ? head.length() : end).trim();
            }
            int wait = timeout > 0 ? timeout : 60 * 1000;
            final Responses.TransferResponse[] answer = new Responses.TransferResponse[1];
            final CountDownLatch done = new CountDownLatch(1);
            // The whole buffered request, headers and body, goes out as the business data.
            int seq = service.sendRequestDefault(cmd, wait, data, new Callbacks.ErrorCallback() {
                @Override
                public void onResult(Responses.TransferResponse result) {
                    answer[0] = result;
                    done.countDown();
                }
            });
            try {
                // A refused send (negative sequence) or no answer within the timeout plus 5 s
                // fails the read.
                if (seq < 0 || !done.await(wait + 5000L, TimeUnit.MILLISECONDS)) {
                    throw new IOException("wns socket request failed: " + cmd);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (answer[0].getWnsCode() != 0 || answer[0].getBusinessBuffer() == null) {
                throw new IOException("wns socket request failed, wnsCode=" + answer[0].getWnsCode() + " " + answer[0].getErrMsg());
            }
            // The stream is kept, so every later read continues from it.
            response = new ByteArrayInputStream(answer[0].getBusinessBuffer());
            return response;
        }

        @Override
        public InputStream getInputStream() {
            return in;
        }

        @Override
        public OutputStream getOutputStream() {
            return out;
        }

        @Override
        public boolean isConnected() {
            // The socket counts as connected once a host is set, either by connectSocket or by
            // WnsSocketFactory.
            return host != null;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public synchronized void close() {
            // Only the flag changes; the buffered request and the response stay as they are.
            closed = true;
        }

        @Override
        public void setSoTimeout(int timeout) {
            this.timeout = timeout;
        }

        @Override
        public int getSoTimeout() {
            return timeout;
        }

        /**
         * There is no real socket to configure, so these options are accepted and ignored.
         */
        @Override
        public void setTcpNoDelay(boolean on) {
        }

        @Override
        public void setSoLinger(boolean on, int linger) {
        }
    }
}
