/*
 * Describes a connection with a read timeout, headers, properties and an output stream for the
 * body; send hands an HttpResult to the callback and returns an int.
 */
package com.tencent.wns.client.inte;

import java.io.OutputStream;

public interface WnsConnection {
    
    public interface ConnectionCallback {
        public void onResult(HttpResult result);        
    }

    public interface ConnectionFlags {
        int FLAG_A = 0;
        int FLAG_B = 1;
    }

    int getReadTimeout();

    void setReadTimeout(int timeoutMs);

    void setHeader(String key, String value);

    String getProperty(String key);

    OutputStream getOutputStream();

    int send(ConnectionCallback callback);

    void addHeader(String key, String value);
}
