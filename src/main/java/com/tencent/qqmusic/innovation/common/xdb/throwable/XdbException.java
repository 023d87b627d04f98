package com.tencent.qqmusic.innovation.common.xdb.throwable;

/** A table class or database set-up that Xdb can't work with. */
public class XdbException extends RuntimeException {
    public XdbException(String message) {
        super(message);
    }
}
