package com.tencent.blackkey.backend.frameworks.network.request;

import androidx.annotation.Nullable;

/** A CGI request that failed: the raw response (null when none came) and the body's code, if parsed. */
public class CgiRequestException extends Exception {
    @Nullable
    public final CommonResponse response;
    @Nullable
    public final Integer code;

    public CgiRequestException(@Nullable CommonResponse response, @Nullable Integer code) {
        super("cgi request failed (status=" + (response == null ? "none" : response.statusCode)
                + ",error=" + (response == null ? "none" : response.errorCode) + ",code=" + code + ")");
        this.response = response;
        this.code = code;
    }
}
