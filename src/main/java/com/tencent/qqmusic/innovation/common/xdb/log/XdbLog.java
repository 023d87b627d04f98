/*
 * Forwards info, warn and error to MLog's i, w and e with the caller's tag, so Xdb's lines appear
 * with the rest of MLog's output.
 */
package com.tencent.qqmusic.innovation.common.xdb.log;

import com.tencent.qqmusic.innovation.common.logging.MLog;

/** Xdb's log lines, written through MLog. */
public final class XdbLog {
    private XdbLog() {
    }

    public static void info(String tag, String msg) {
        MLog.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        MLog.w(tag, msg);
    }

    /**
     * The throwable is passed along so that its stack trace is logged with the message.
     */
    public static void error(String tag, String msg, Throwable tr) {
        MLog.e(tag, msg, tr);
    }
}
