/*
 * Base for log sinks. log filters each entry by an enabled switch and a level mask, then hands it
 * to the subclass's write. The formatter is only held here for subclasses and callers to fetch.
 */
package com.tencent.base.log;

import com.tencent.base.util.Levels;

public abstract class AbstractLogger {
    LogFormatter formatter;
    /**
     * Bit mask of accepted levels; 63 sets all six level bits from LogLevels. Volatile, so a
     * setLevel on one thread is seen by log on another.
     */
    public volatile int level = 63;
    private volatile boolean enabled = true;

    public AbstractLogger() {
        this(63, true, new LogFormatter());
    }

    public AbstractLogger(int l, boolean enabled, LogFormatter f) {
        this.level = l;
        this.enabled = enabled;
        this.formatter = f;
    }

    private int getLevel() {
        return this.level;
    }

    private void setFormatter(LogFormatter logFormatter) {
        this.formatter = logFormatter;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    public final void setLevel(int l) {
        this.level = l;
    }

    protected abstract void write(int level, Thread thread, long time, String tag, String text, Throwable tr);

    public final void log(int l, Thread thread, long now, String tag, String text, Throwable tr) {
        // An entry passes only when enabled is true and Levels.Flags.contains accepts this
        // logger's mask together with the entry level l; otherwise write is never called.
        if (this.enabled && Levels.Flags.contains(this.level, l)) {
            // An OutOfMemoryError raised in write is swallowed so a failed log line does not reach
            // the caller; any other throwable still propagates.
            try {
                write(l, thread, now, tag, text, tr);
            } catch (OutOfMemoryError e) {
            }
        }
    }

    public final LogFormatter getFormatter() {
        return this.formatter;
    }
}
