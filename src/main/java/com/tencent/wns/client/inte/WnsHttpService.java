/*
 * Extends the service interface with one call that sends an HTTP request by path and command.
 */
package com.tencent.wns.client.inte;

public interface WnsHttpService extends WnsService {

    int sendHttpRequest(String path, String reqCmd, int flags, byte[] headers, byte[] body,
                        Callbacks.ErrorCallback callback);
}
