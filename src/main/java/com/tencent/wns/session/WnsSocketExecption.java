package com.tencent.wns.session;

/** A broken packet stream; errCode is the error the session reports for it. */
final class WnsSocketExecption extends Exception {
    final int errCode;

    WnsSocketExecption(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }
}
