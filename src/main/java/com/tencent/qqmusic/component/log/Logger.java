/*
 * Prefixes every tag with the logger's name and "@", then hands the message to an optional
 * LogProxy or, with no proxy, prints "[tag]message" to stdout. Every log method returns at once
 * when enabled is false. The formatted variants run String.format first, and the throwable
 * variants build a stack-trace text themselves for stdout, while a proxy receives the Throwable
 * object.
 */
package com.tencent.qqmusic.component.log;

/**
 * simple logger for uses.
 */
public class Logger {

    public final String name;
    /**
     * On by default; setEnabled(false) silences every log method.
     */
    public boolean enabled = true;
    /**
     * Null means output goes to System.out.
     */
    public LogProxy proxy = null;

    public Logger(String name) {
        // A null or empty name becomes "default", so tags read like "default@Id3".
        if (name == null || name.length() == 0) {
            name = "default";
        }
        this.name = name;
    }

    public void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (this.proxy != null) {
            this.proxy.d(tagOf(tag), msg);
        } else {
            System.out.println("[" + tagOf(tag) + "]" + msg);
        }
    }

    public void info(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (this.proxy != null) {
            this.proxy.i(tagOf(tag), msg);
        } else {
            System.out.println("[" + tagOf(tag) + "]" + msg);
        }
    }

    public void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (proxy != null) {
            this.proxy.e(tagOf(tag), msg);
        } else {
            System.out.println("[" + tagOf(tag) + "]" + msg);
        }
    }

    public void errorWithCause(String tag, String msg, Throwable throwable) {
        if (!enabled) {
            return;
        }
        if (proxy != null) {
            this.proxy.e(tagOf(tag), msg, throwable);
        } else {
            System.out.println("[" + tagOf(tag) + "]" + msg + stackTraceOf(throwable));
        }
    }

    public void errorThrowable(String tag, Throwable throwable) {
        if (!enabled) {
            return;
        }
        if (proxy != null) {
            // The proxy gets an empty message with the throwable, since only the trace is being
            // logged.
            this.proxy.e(tagOf(tag), "", throwable);
        } else {
            System.out.println("[" + tagOf(tag) + "]" + stackTraceOf(throwable));
        }
    }

    public final String stackTraceOf(Throwable throwable) {
        try {
            // Produces a newline, the throwable's toString, then one line per stack frame. A null
            // throwable makes getStackTrace throw, so the catch returns the placeholder text
            // instead.
            String result = "\n" + throwable + "\n";
            StackTraceElement[] stackElements = throwable.getStackTrace();
            for (StackTraceElement ele : stackElements) {
                result += ele.toString() + "\n";
            }
            return result;
        } catch (Exception e) {
            return "<callStackException>";
        }
    }

    public void debugFormatted(String tag, String fmt, Object... args) {
        if (!enabled) {
            return;
        }
        // Formatting happens only after the enabled check, so a disabled logger never formats; a
        // bad format string throws to the caller.
        fmt = String.format(fmt, args);
        if (this.proxy != null) {
            proxy.d(tagOf(tag), fmt);
        } else {
            System.out.println("[" + tagOf(tag) + "]" + fmt);
        }
    }

    public final String tagOf(String tag) {
        // For name "player" and tag "Id3", this gives "player@Id3".
        return this.name + "@" + tag;
    }

    public void infoFormatted(String tag, String fmt, Object... args) {
        if (!enabled) {
            return;
        }
        fmt = String.format(fmt, args);
        if (this.proxy != null) {
            this.proxy.i(tagOf(tag), fmt);
        } else {
            System.out.println("[" + tagOf(tag) + "]" + fmt);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * set using proxy, if proxy is specified, logs will be delegated to proxy otherwise using stdout
     *
     * @param proxy the proxy to use
     */
    public void setProxy(LogProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Receives tags already prefixed by tagOf; the two e overloads serve error with and without a
     * Throwable.
     */
    public interface LogProxy {

        void d(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable throwable);

        void i(String tag, String msg);
    }
}
