/*
 * Implements HttpURLConnection without opening a socket. connect and disconnect only flip the
 * connected flag, and written bytes go to an in-memory buffer. The first call that needs the
 * answer runs exchange: getInputStream, getResponseCode, getHeaderField or getHeaderFields.
 * exchange builds the request bytes, sends them through the service from WnsServiceHolder and
 * blocks on a latch until the callback fires. The header part of the answer fills responseHeaders,
 * responseCode and responseMessage, and the rest becomes responseBody. Once responseBody is set,
 * later calls reuse it and nothing is sent again.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.inte.Callbacks;
import com.tencent.wns.client.inte.Responses;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.client.inte.WnsServiceHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP exchange carried by the WNS channel: the request is written out as HTTP/1.1 bytes and
 * sent under the command of the "wns-http-reqcmd" header (else host and path of the URL); the
 * answer is the HTTP response bytes, whose header part parseHeaders reads.
 */
public class WnsHttpUrlConnection extends HttpURLConnection {
    /**
     * Collects the request body until the exchange. After a successful exchange, anything written
     * here is never sent.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Keyed like HttpURLConnection's header map: the null key holds the status line, and other
     * names keep the case the server sent. LinkedHashMap keeps them in response order.
     */
    private final Map<String, List<String>> responseHeaders = new LinkedHashMap<String, List<String>>();
    /**
     * Null until an exchange succeeds, and it also marks that the request was sent.
     */
    private byte[] responseBody;

    public WnsHttpUrlConnection(URL url) {
        super(url);
    }

    @Override
    public void connect() {
        connected = true;
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean usingProxy() {
        return false;
    }

    @Override
    public OutputStream getOutputStream() {
        return output;
    }

    protected final String getCommandFromUrl() {
        String cmd = getRequestProperty(WnsService.HTTP_REQ_CMD_HEADER);
        // Without the header, the command is the host followed by the path with no query. For
        // example, host h and path /a/b with query x=1 give h/a/b.
        return cmd != null ? cmd : url.getHost() + url.getPath();
    }

    /** Request line, the request properties and the written body. */
    protected byte[] buildRequestBytes() {
        StringBuilder head = new StringBuilder();
        String file = url.getFile();
        // getFile keeps the path and the query, so the request line carries the query. A URL with
        // no path gives an empty file, which becomes /.
        head.append(getRequestMethod()).append(' ').append(file.isEmpty() ? "/" : file).append(" HTTP/1.1\r\n");
        // The port appears in Host only when the URL names one, because getPort is -1 otherwise.
        head.append("Host: ").append(url.getPort() < 0 ? url.getHost() : url.getHost() + ":" + url.getPort()).append("\r\n");
        for (Map.Entry<String, List<String>> e : getRequestProperties().entrySet()) {
            for (String value : e.getValue()) {
                head.append(e.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        byte[] body = output.toByteArray();
        // Content-Length is added only for a non-empty body, so a GET with nothing written has no
        // such line.
        if (body.length > 0) {
            head.append("Content-Length: ").append(body.length).append("\r\n");
        }
        head.append("\r\n");
        // The header text is encoded as UTF-8 and followed directly by the raw body bytes.
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[headBytes.length + body.length];
        System.arraycopy(headBytes, 0, all, 0, headBytes.length);
        System.arraycopy(body, 0, all, headBytes.length, body.length);
        return all;
    }

    /**
     * Reads the status line and header fields of an HTTP response; returns the length of that part
     * up to and including the blank line, 0 when the data holds no complete header part.
     */
    protected final int parseHeaders(byte[] data) {
        int end = -1;
        // Finds the first CRLFCRLF. The bound i + 3 < length keeps the four-byte comparison inside
        // the array.
        for (int i = 0; i + 3 < data.length; i++) {
            if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
                end = i;
                break;
            }
        }
        // With no blank line, no headers are read and the caller treats the whole buffer as body.
        if (end < 0) {
            return 0;
        }
        // ISO-8859-1 maps each byte to one char, so the string decodes every byte without loss.
        String[] lines = new String(data, 0, end, StandardCharsets.ISO_8859_1).split("\r\n");
        responseHeaders.clear();
        responseHeaders.put(null, Collections.singletonList(lines[0]));
        // Splitting into at most three parts keeps a reason phrase with spaces whole. For example,
        // "HTTP/1.1 404 Not Found" gives code 404 and message "Not Found".
        String[] status = lines[0].split(" ", 3);
        if (status.length >= 2) {
            try {
                responseCode = Integer.parseInt(status[1]);
                responseMessage = status.length > 2 ? status[2] : "";
            } catch (NumberFormatException e) {
                // A non-numeric status code makes the whole buffer count as body.
                return 0;
            }
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // colon > 0 skips lines with no colon or with an empty name. A name that repeats
            // collects all its values in order.
            if (colon > 0) {
                String key = lines[i].substring(0, colon).trim();
                List<String> values = responseHeaders.get(key);
                if (values == null) {
                    responseHeaders.put(key, values = new ArrayList<String>());
                }
                values.add(lines[i].substring(colon + 1).trim());
            }
        }
        // The four terminator bytes are included, so the body starts right after the blank line.
        return end + 4;
    }

    /** Sends the request once, waiting at most the read timeout (60 s when none is set). */
    private synchronized void exchange() throws IOException {
        // The method is synchronized so concurrent readers send only once: a second caller waits,
        // then finds responseBody set.
        if (responseBody != null) {
            return;
        }
        int timeout = getReadTimeout() > 0 ? getReadTimeout() : 60 * 1000;
        // A one-element array lets the anonymous callback hand the response back to this thread.
        // The latch's countDown and await make that write visible before it is read.
        final Responses.TransferResponse[] answer = new Responses.TransferResponse[1];
        final CountDownLatch done = new CountDownLatch(1);
        boolean wasConnected = connected;
        // getRequestProperty and getRequestProperties throw IllegalStateException while connected
        // is true. The flag is therefore cleared while the command and request bytes are read, and
        // restored afterward even if building them throws.
        connected = false;
        String cmd;
        byte[] request;
        try {
            cmd = getCommandFromUrl();
            request = buildRequestBytes();
        } finally {
            connected = wasConnected;
        }
        int seq = WnsServiceHolder.getService().sendRequestDefault(cmd, timeout, request,
                new Callbacks.ErrorCallback() {
                    @Override
                    public void onResult(Responses.TransferResponse response) {
                        answer[0] = response;
                        done.countDown();
                    }
                });
        try {
            // The latch waits 5 s longer than the timeout given to the service. A negative
            // sequence number means the send was refused, and the wait is skipped.
            if (seq < 0 || !done.await(timeout + 5000L, TimeUnit.MILLISECONDS)) {
                throw new IOException("wns http request failed: " + cmd);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        // answer[0] is set here, because only the callback releases the latch.
        byte[] data = answer[0].getBusinessBuffer();
        // Both failure paths throw before responseBody is set, so a later call tries the exchange
        // again.
        if (answer[0].getWnsCode() != 0 || data == null) {
            throw new IOException("wns http request failed, wnsCode=" + answer[0].getWnsCode() + " " + answer[0].getErrMsg());
        }
        int headerLen = parseHeaders(data);
        responseBody = new byte[data.length - headerLen];
        System.arraycopy(data, headerLen, responseBody, 0, responseBody.length);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        exchange();
        return new ByteArrayInputStream(responseBody);
    }

    @Override
    public int getResponseCode() throws IOException {
        exchange();
        return responseCode;
    }

    @Override
    public String getHeaderField(String name) {
        // Sends the request first; WnsAsyncHttpUrlConnection sends nothing here, its send callback
        // has read the headers.
        try {
            getInputStream();
        } catch (IOException e) {
            // A failed exchange shows up as a missing header, not as an exception.
            return null;
        }
        // An exact-case lookup comes first, then a case-insensitive scan. When several keys differ
        // only in case, the last one in response order wins, and the last of its values is
        // returned.
        List<String> values = responseHeaders.get(name);
        if (values == null) {
            for (Map.Entry<String, List<String>> e : responseHeaders.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                    values = e.getValue();
                }
            }
        }
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        try {
            getInputStream();
        } catch (IOException e) {
            // A failed exchange shows up as an empty map.
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(responseHeaders);
    }
}
