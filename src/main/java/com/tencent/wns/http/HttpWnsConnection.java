/*
 * Adapts a WnsAsyncHttpUrlConnection to the WnsConnection interface. Each method forwards to that
 * one wrapped object, so timeouts, headers, the body stream and send all act on the same
 * connection.
 */
package com.tencent.wns.http;

import com.tencent.wns.client.inte.WnsConnection;

import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The WnsConnection that WnsService.openConnection hands out: type 0 is a GET, type 1 a POST, and
 * send sends the request.
 */
final class HttpWnsConnection implements WnsConnection {
    private final WnsAsyncHttpUrlConnection connection;

    HttpWnsConnection(int type, String url) throws MalformedURLException {
        // The URL is built with WnsStreamHandler as its handler, so that handler is used instead
        // of the platform's default for the scheme.
        connection = new WnsAsyncHttpUrlConnection(new URL(null, url, WnsStreamHandler.getInstance()));
        try {
            // Any type other than 1, not only 0, gives GET. The ProtocolException that
            // setRequestMethod may throw is rethrown as MalformedURLException, so the constructor
            // declares only one checked exception.
            connection.setRequestMethod(type == 1 ? "POST" : "GET");
        } catch (java.net.ProtocolException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public void setReadTimeout(int timeoutMs) {
        connection.setReadTimeout(timeoutMs);
    }

    @Override
    public void setHeader(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    @Override
    public String getProperty(String key) {
        return connection.getRequestProperty(key);
    }

    @Override
    public OutputStream getOutputStream() {
        return connection.getOutputStream();
    }

    /** The request's sequence number, -1 when it could not be sent. */
    @Override
    public int send(ConnectionCallback callback) {
        return connection.send(callback);
    }

    @Override
    public void addHeader(String key, String value) {
        // Unlike setHeader, this adds another value under the key instead of replacing the ones
        // already there.
        connection.addRequestProperty(key, value);
    }
}
