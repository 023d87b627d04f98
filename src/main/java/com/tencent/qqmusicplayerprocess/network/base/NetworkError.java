/*
 * Carries a numeric error code, a message and an optional NetworkResponse as a checked exception.
 * The Throwable constructors take the message from the cause's toString and log the cause.
 * toString renders all three fields for logs and for the message of error responses.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import com.tencent.qqmusicplayerprocess.network.util.NetworkLog;

public class NetworkError extends Exception {
    public static final String TAG = "NetworkError";
    public int error;
    public String message;
    public NetworkResponse response;

    public NetworkError(int error, String message) {
        this.error = error;
        this.message = message;
    }

    public NetworkError(int error, Throwable cause) {
        this(error, cause, (NetworkResponse) null);
    }

    /**
     * A null cause leaves message null and skips logging. A null response is printed by toString
     * as "null".
     */
    public NetworkError(int error, Throwable cause, NetworkResponse networkResponse) {
        this.error = error;
        if (cause != null) {
            this.message = cause.toString();
            NetworkLog.logError(TAG, cause);
        }
        this.response = networkResponse;
    }

    public NetworkError(int error, String message, NetworkResponse networkResponse) {
        this.error = error;
        this.message = message;
        this.response = networkResponse;
    }

    @Override
    public String toString() {
        return "{error=" + this.error + ",message=" + this.message + ",networkResponse=" + (this.response == null ? "null" : this.response.toString()) + "}";
    }
}
