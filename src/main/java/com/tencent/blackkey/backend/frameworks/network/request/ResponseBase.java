package com.tencent.blackkey.backend.frameworks.network.request;

/**
 * Base of a CGI answer parsed by Gson: the answer's "code", 0 on success. (The player process's
 * ResponseBase carries a Bundle, which Gson can't reflect outside Android, so it is not used here.)
 */
public class ResponseBase {
    public int code;
}
