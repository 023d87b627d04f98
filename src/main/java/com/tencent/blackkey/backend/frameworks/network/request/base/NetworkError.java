/*
 * Exception carrying an integer error code, a message and, when available, the NetworkResponse
 * involved; its toString reports these three fields.
 */
package com.tencent.blackkey.backend.frameworks.network.request.base;

import com.tencent.blackkey.component.logging.Logger;

public class NetworkError extends Exception {
    private static final String TAG = "NetworkError";

    public int error;

    public String message;

    public NetworkResponse response;

    public NetworkError(int error, String message) {
        this.error = error;
        this.message = message;
    }

    public NetworkError(int error, String message, NetworkResponse response) {
        this.error = error;
        this.message = message;
        this.response = response;
    }

    public NetworkError(int error, Throwable throwable) {
        this(error, throwable, null);
    }

    public NetworkError(int error, Throwable throwable, NetworkResponse response) {
        this.error = error;
        // A null throwable leaves message null and logs nothing; otherwise the message is the
        // throwable's toString and the throwable is logged at debug level.
        if (throwable != null) {
            message = throwable.toString();
            Logger.debugWithThrowable("MUSIC_NETWORK", "[" + TAG + "]", throwable);
        }
        this.response = response;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("error=");
        sb.append(error);
        sb.append(",");
        sb.append("message=");
        sb.append(message);
        sb.append(",");
        sb.append("networkResponse=");
        // Example output: {error=3,message=timeout,networkResponse=null}.
        sb.append(response == null ? "null" : response.toString());
        sb.append("}");
        return sb.toString();
    }
}
