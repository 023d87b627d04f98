package com.tencent.qqmusic.innovation.common.xdb.throwable;

/** An upgrade that would add a primary-key or generated-id column to an existing table. */
public class XdbPrimaryKeyChangeException extends Exception {
    public XdbPrimaryKeyChangeException(String message) {
        super(message);
    }
}
