/*
 * Forwards log lines from the login library to MLog, picking debug, info or error by an integer
 * level.
 */
package com.tencent.qqmusicwatch.login;

import com.tencent.qqmusic.innovation.common.filelog.MLog;
import com.tencent.qqmusic.login.business.LogPrinter;

import org.jetbrains.annotations.NotNull;

final class LoginLogPrinter implements LogPrinter {

    // levels: 2 debug, 1 info, 3 error
    @Override
    public void print(int level, @NotNull String tag, @NotNull String msg) {
        // Any level other than 1, 2 or 3 matches no branch and is dropped without output.
        if (level == 2) {
            MLog.d(tag, msg);
        }
        if (level == 1) {
            MLog.i(tag, msg);
        }

        if (level == 3) {
            MLog.e(tag, msg);
        }
    }
}
