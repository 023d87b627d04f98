/*
 * Sends each log entry that passes AbstractLogger's filter straight to Android logcat, choosing
 * the logcat call from the level bit.
 */
package com.tencent.base.log;

import android.util.Log;

public final class LogcatPrinter extends AbstractLogger {
    public static final LogcatPrinter INSTANCE = new LogcatPrinter();

    @Override // com.tencent.base.log.AbstractLogger
    protected final void write(int level, Thread t, long now, String tag, String text, Throwable tr) {
        switch (level) {
            case 1:
                Log.v(tag, text, tr);
                return;
            case 2:
                Log.d(tag, text, tr);
                return;
            case 4:
                Log.i(tag, text, tr);
                return;
            case 8:
                Log.w(tag, text, tr);
                return;
            case 16:
                Log.e(tag, text, tr);
                return;
            case 32:
                // Assert goes out at logcat priority 7 through println, with the throwable's stack
                // trace appended after a newline to the text.
                Log.println(7, tag, text + '\n' + Log.getStackTraceString(tr));
                return;
            // Any other value, including a combined mask, is dropped without output.
            default:
                return;
        }
    }
}
