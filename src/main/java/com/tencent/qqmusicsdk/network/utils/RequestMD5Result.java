/*
 * Holds a status code, an exception, a file path and an md5 string as one result. It is a plain
 * mutable holder: every field is nullable, null until set, and public, so it can be read and
 * written with or without the accessors.
 */
package com.tencent.qqmusicsdk.network.utils;

import org.jetbrains.annotations.Nullable;

public final class RequestMD5Result {
    /**
     * Boxed Integer, so a missing status code stays null instead of reading as 0.
     */
    @Nullable
    public Integer statusCode;
    @Nullable
    public Exception exception;
    @Nullable
    public String filePath;
    @Nullable
    public String md5;

    @Nullable
    public final Integer getStatusCode() {
        return this.statusCode;
    }

    public final void setStatusCode(@Nullable Integer statusCode) {
        this.statusCode = statusCode;
    }

    @Nullable
    public final Exception getException() {
        return this.exception;
    }

    public final void setException(@Nullable Exception exception) {
        this.exception = exception;
    }

    @Nullable
    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(@Nullable String filePath) {
        this.filePath = filePath;
    }

    @Nullable
    public final String getMd5() {
        return this.md5;
    }

    public final void setMd5(@Nullable String md5) {
        this.md5 = md5;
    }
}
