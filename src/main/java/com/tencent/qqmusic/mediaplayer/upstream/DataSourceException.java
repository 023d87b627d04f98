package com.tencent.qqmusic.mediaplayer.upstream;

/**
 * A data source could not be created; the code tells why.
 */
public class DataSourceException extends Exception {
    private final int errorCode;

    public DataSourceException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
