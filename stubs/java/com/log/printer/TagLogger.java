// Stand-in for the log-printer library's com.log.printer.TagLogger (outside library, not served):
// tagged, formatted log lines handed on to android.util.Log and to each added LogAdapter.
package com.log.printer;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TagLogger {
    public static Context context;
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<LogAdapter>();

    private TagLogger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static Printer tag(String tag) {
        return new Printer(tag);
    }

    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void v(String message, Object... args) {
            log(Log.VERBOSE, null, message, args);
        }

        public void d(String message, Object... args) {
            log(Log.DEBUG, null, message, args);
        }

        public void i(String message, Object... args) {
            log(Log.INFO, null, message, args);
        }

        public void i(Throwable t, String message, Object... args) {
            log(Log.INFO, t, message, args);
        }

        public void w(String message, Object... args) {
            log(Log.WARN, null, message, args);
        }

        public void w(Throwable t, String message, Object... args) {
            log(Log.WARN, t, message, args);
        }

        public void e(String message, Object... args) {
            log(Log.ERROR, null, message, args);
        }

        private void log(int priority, Throwable t, String message, Object... args) {
            String msg = message == null ? "" : message;
            if (args != null && args.length > 0) {
                try {
                    msg = String.format(msg, args);
                } catch (RuntimeException ignored) {
                    // a message that is not a format string is logged as it is
                }
            }
            if (t != null) {
                msg = msg.isEmpty() ? Log.getStackTraceString(t) : msg + "\n" + Log.getStackTraceString(t);
            }
            Log.println(priority, tag, msg);
            for (LogAdapter a : adapters) {
                if (a.isLoggable(priority, tag)) {
                    a.log(priority, tag, msg);
                }
            }
        }
    }
}
