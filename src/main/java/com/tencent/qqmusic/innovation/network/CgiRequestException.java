/*
 * Exception for a failed response that keeps the nullable error code and message as public fields
 * and also joins both into its message text.
 */
package com.tencent.qqmusic.innovation.network;

import android.support.annotation.Nullable;

/**
 * 接口请求异常.
 */
public class CgiRequestException extends Exception {

    @Nullable
    public Integer errorCode;

    @Nullable
    public String errorMsg;

    public CgiRequestException(@Nullable Integer errorCode, @Nullable String errorMsg) {
        super("resp errorCode: " + errorCode + ", msg: " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
