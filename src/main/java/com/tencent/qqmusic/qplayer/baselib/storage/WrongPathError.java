/*
 * AssertionError subtype; the detail object goes straight to AssertionError(Object).
 */
package com.tencent.qqmusic.qplayer.baselib.storage;

public class WrongPathError extends AssertionError {
    public WrongPathError(Object detailMessage) {
        super(detailMessage);
    }
}
