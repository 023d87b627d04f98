/*
 * Reads a remote file by position over HttpURLConnection. connect stores the URL and headers and
 * opens the stream from byte 0. readAt keeps reading the open stream while the asked position
 * matches the tracked one, and otherwise reopens from that position. open takes the total size
 * from Content-Length, so reads in order cost one request.
 */
package com.tencent.qqmusic.mediaplayer.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Connections over HttpURLConnection. A read at another position than the stream's current one
 * reconnects with a Range header from that position.
 */
public class DefaultHttpClient implements IMediaHTTPService {

    @Override
    public IMediaHTTPConnection createConnection() {
        return new Connection();
    }

    static class Connection implements IMediaHTTPConnection {
        private URL url;
        private Map<String, String> headers;
        private HttpURLConnection connection;
        private InputStream input;
        private long position = -1;
        private long size = -1;

        @Override
        public boolean connect(URL url, Map<String, String> headers) throws IOException {
            this.url = url;
            this.headers = headers;
            open(0);
            return true;
        }

        /**
         * Any earlier connection is closed first. Both timeouts are 15 seconds, and a status of
         * 400 or more throws.
         */
        private void open(long from) throws IOException {
            disconnect();
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) connection.setRequestProperty(e.getKey(), e.getValue());
            }
            if (from > 0) connection.setRequestProperty("Range", "bytes=" + from + "-");
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code + " for " + url);
            long length = connection.getContentLengthLong();
            // Without a 206 the body starts at byte 0, so it is skipped up to from and its length
            // is the whole size. Example: from 1000 with 200 and length 5000 skips 1000, size
            // 5000; with 206 and length 4000, size is 1000 + 4000 = 5000.
            if (from > 0 && code != HttpURLConnection.HTTP_PARTIAL) {
                // The server ignored the range: skip up to the position.
                input = connection.getInputStream();
                long skipped = 0;
                while (skipped < from) {
                    long n = input.skip(from - skipped);
                    if (n <= 0) throw new IOException("cannot skip to " + from);
                    skipped += n;
                }
                if (length >= 0) size = length;
            } else {
                input = connection.getInputStream();
                if (length >= 0) size = from + length;
            }
            position = from;
        }

        @Override
        public void disconnect() {
            if (connection != null) connection.disconnect();
            connection = null;
            input = null;
        }

        @Override
        public long getSize() {
            return size;
        }

        @Override
        public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
            // Past a known end returns -1 without a request; while the size is unknown (-1) this
            // check never stops a read.
            if (this.size >= 0 && position >= this.size) return -1;
            if (input == null || position != this.position) open(position);
            int read = input.read(buffer, offset, size);
            // The position moves only by bytes read, so the next sequential read reuses the
            // stream.
            if (read > 0) this.position += read;
            return read;
        }
    }
}
