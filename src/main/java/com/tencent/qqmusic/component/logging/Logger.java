/*
 * Writes tagged lines of the form "[tag@subTag]message" to standard output when enabled is true
 * and no LogProxy is set. With a proxy set, each method builds the combined tag and returns
 * without printing, and nothing here calls any of the proxy's four lifecycle callbacks. enabled
 * and logProxy are public, so other code, such as Id3Log and the debug scanner, changes them
 * directly.
 */
package com.tencent.qqmusic.component.logging;

public final class Logger {
    public boolean enabled = true;
    private final String tag;
    public LogProxy logProxy = null;


    // 日志包装器
    public interface LogProxy {
        void onClose();

        void onFlush();

        void onInit();

        void onRelease();
    }

    private String formatTag(String subTag) {
        return tag + '@' + subTag;
    }

    /**
     * A null or empty tag becomes "default", so formatTag never prints a null tag.
     */
    public Logger(String tag) {
        if (tag == null || tag.length() == 0) {
            tag = "default";
        }
        this.tag = tag;
    }

    /**
     * Builds a newline, the throwable's toString and one line per stack frame; any exception while
     * doing so gives a fixed placeholder instead.
     */
    private static String stackTraceOf(Throwable throwable) {
        try {
            String callStack = "\n" + throwable + "\n";
            for (StackTraceElement element : throwable.getStackTrace()) {
                callStack += element.toString() + "\n";
            }
            return callStack;
        } catch (Exception exception) {
            return "<callStackException>";
        }
    }

    public final void setLogProxy(LogProxy logProxy) {
        this.logProxy = logProxy;
    }

    public final void info(String subTag, String logMsg) {
        if (!enabled) return;
        if (logProxy != null) {
            String tag = formatTag(subTag);
            return;
        }
        System.out.println("[" + formatTag(subTag) + "]" + logMsg);
    }

    public final void warn(String subTag, String logMsg, Throwable throwable) {
        if (!enabled) return;
        if (logProxy != null) {
            String tag = formatTag(subTag);
            return;
        }
        // The stack trace text starts with its own newline, so it prints on the lines after the
        // message.
        System.out.println("[" + formatTag(subTag) + "]" + logMsg + stackTraceOf(throwable));
    }

    /**
     * The message is formatted before the proxy check, so a bad format string throws even when
     * output would be suppressed.
     */
    public final void error(String subTag, String format, Object... args) {
        if (!enabled) return;
        String logMsg = String.format(format, args);
        if (logProxy != null) {
            String tag = formatTag(subTag);
            return;
        }
        System.out.println("[" + formatTag(subTag) + "]" + logMsg);
    }

    public final void info(String subTag, Throwable throwable) {
        if (!enabled) return;
        if (logProxy != null) {
            String tag = formatTag(subTag);
            return;
        }
        System.out.println("[" + formatTag(subTag) + "]" + stackTraceOf(throwable));
    }

    public final void setEnabled(boolean enable) {
        enabled = enable;
    }

    public final void warn(String subTag, String logMsg) {
        if (!enabled) return;
        if (logProxy != null) {
            String tag = formatTag(subTag);
            return;
        }
        System.out.println("[" + formatTag(subTag) + "]" + logMsg);
    }

    public final void infoFormatted(String subTag, String format, Object... args) {
        if (!enabled) return;
        String logMsg = String.format(format, args);
        if (logProxy != null) {
            String tag = formatTag(subTag);
            return;
        }
        System.out.println("[" + formatTag(subTag) + "]" + logMsg);
    }

    public final void debug(String subTag, String msg) {
        if (!enabled) return;
        if (logProxy != null) {
            String tag = formatTag(subTag);
        } else {
            System.out.println("[" + formatTag(subTag) + "]" + msg);
        }
    }
}
