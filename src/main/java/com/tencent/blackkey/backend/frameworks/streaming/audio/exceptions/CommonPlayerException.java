/*
 * Unchecked exception carrying three player status codes (what, error, extra), with a message that
 * joins them with dashes; for example codes 1, -12 and 0 give the message "1--12-0".
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.exceptions;

public final class CommonPlayerException extends RuntimeException {
    public final int what;
    public final int error;

    private final int extra;

    public CommonPlayerException(int what, int error, int extra) {
        super(what + "-" + error + "-" + extra);
        this.what = what;
        this.error = error;
        this.extra = extra;
    }

    public final int getWhat() {
        return what;
    }

    public final int getError() {
        return error;
    }

    private int getExtra() {
        return extra;
    }
}
