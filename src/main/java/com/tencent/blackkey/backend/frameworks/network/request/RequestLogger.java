package com.tencent.blackkey.backend.frameworks.network.request;

import com.tencent.blackkey.backend.frameworks.network.request.log.NetworkLog;

/** Logs a request queue's steps, headed by the request id and the caller's tag. */
public final class RequestLogger {
    private RequestLogger() {
    }

    public static void info(int requestId, String tag, String message, Object... args) {
        NetworkLog.info(requestId, tag, message, args);
    }
}
