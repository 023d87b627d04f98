package com.tencent.blackkey.backend.frameworks.network.request.module.response.json;

import com.google.gson.a.c;
import com.google.gson.e;

/**
 * Implements ResponseKeys only to use the key constants unqualified.
 */
public abstract class BaseResponse implements ResponseKeys {
    @c(a = KEY_CODE)
    public int code;

    @c(a = KEY_SUBCODE)
    public int subCode;

    @c(a = KEY_MSG)
    public String message;

    @Override
    public String toString() {
        return new e().b(this);
    }
}
