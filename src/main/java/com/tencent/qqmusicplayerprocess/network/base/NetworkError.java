package com.tencent.qqmusicplayerprocess.network.base;

import com.tencent.qqmusicplayerprocess.network.util.NetworkLog;

/**
 * Carries a numeric error code, a message and, when known, the response that caused it.
 */
public class NetworkError extends Exception {
    public static final String TAG = "NetworkError";
    public int error;
    public String message;
    public NetworkResponse response;

    public NetworkError(int i, String str) {
        this.error = i;
        this.message = str;
    }

    public NetworkError(int i, Throwable th) {
        this(i, th, (NetworkResponse) null);
    }

    /**
     * A null throwable leaves message null and logs nothing. Otherwise its toString becomes the
     * message and the throwable is logged.
     */
    public NetworkError(int i, Throwable th, NetworkResponse networkResponse) {
        this.error = i;
        if (th != null) {
            this.message = th.toString();
            NetworkLog.logError(TAG, th);
        }
        this.response = networkResponse;
    }

    public NetworkError(int i, String str, NetworkResponse networkResponse) {
        this.error = i;
        this.message = str;
        this.response = networkResponse;
    }

    @Override
    public String toString() {
        return "{error=" + this.error + ",message=" + this.message + ",networkResponse=" + (this.response == null ? "null" : this.response.toString()) + "}";
    }
}
