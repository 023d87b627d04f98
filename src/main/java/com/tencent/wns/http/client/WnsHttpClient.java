package com.tencent.wns.http.client;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/** The Apache HTTP client that WnsService.getHttpClient gives, on the connection manager of HttpClientFactory. */
public class WnsHttpClient extends DefaultHttpClient {
    public WnsHttpClient(ClientConnectionManager connectionManager, HttpParams params) {
        super(connectionManager, params);
    }
}
