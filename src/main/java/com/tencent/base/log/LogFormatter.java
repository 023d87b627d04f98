/*
 * Turns one log entry into a single text line of the form "L/yyyy-MM-dd HH:mm:ss.SSS [thread][tag]
 * text", plus a stack trace when a throwable is given. Wall-clock fields are cached in TimeCache:
 * a Calendar is consulted only when the day or zone offset changes, and otherwise the cached
 * fields are moved forward by the elapsed milliseconds. Output is built in one reused
 * StringBuilder, so format and clear on the same instance share that buffer and the cached time
 * and must not run at the same time.
 */
package com.tencent.base.log;

import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

public final class LogFormatter {
    public static final String VERBOSE_LABEL = "V";
    public static final String DEBUG_LABEL = "D";
    public static final String INFO_LABEL = "I";
    public static final String WARN_LABEL = "W";
    public static final String ERROR_LABEL = "E";
    public static final String ASSERT_LABEL = "A";
    public static final String UNKNOWN_LABEL = "-";
    /**
     * Reused by every format call and emptied at the start of each one, so the returned String is
     * the only lasting copy of a line.
     */
    StringBuilder buffer = new StringBuilder();
    private TimeCache time = new TimeCache();

    /**
     * Holds the calendar fields of the last formatted instant plus the bounds of its local day;
     * the fields are meaningful only once lastTime is non-zero.
     */
    final class TimeCache {
        /**
         * dayStart is local midnight of the cached day and dayEnd the next midnight, both in epoch
         * milliseconds.
         */
        long dayEnd;
        long dayStart;
        int dayOfMonth;
        int year;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int millis = 0;
        int month;
        /**
         * Overflow or borrow left by the last carryAdd, read by advance to ripple into the next
         * field.
         */
        int carry;
        long lastTime;

        private TimeCache() {
        }

        /**
         * Ripples an elapsed-millisecond delta upward: millis 950 plus 2070 gives millis 20 with
         * carry 3, then second 58 plus 3 gives 1 with carry 1, so minute rises by one. A negative
         * delta borrows the same way. Day, month and year are never touched, so this is only
         * usable while the instant stays inside the cached day.
         */
        private void advance(int millis) {
            this.millis = carryAdd(millis, this.millis, 1000);
            if (this.carry != 0) {
                this.second = carryAdd(this.carry, this.second, 60);
                if (this.carry != 0) {
                    this.minute = carryAdd(this.carry, this.minute, 60);
                    if (this.carry != 0) {
                        this.hour = carryAdd(this.carry, this.hour, 60);
                    }
                }
            }
        }

        /**
         * Full rebuild from Calendar in the default zone. Every field is filled, then the time of
         * day is zeroed to get dayStart and one day is added to get dayEnd, which also copes with
         * days that are not 24 hours long.
         */
        private void resetDate(long now) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(now);
            this.lastTime = now;
            this.year = cal.get(1);
            this.month = cal.get(2);
            this.dayOfMonth = cal.get(5);
            this.hour = cal.get(11);
            this.minute = cal.get(12);
            this.second = cal.get(13);
            this.millis = cal.get(14);
            cal.set(this.year, this.month, this.dayOfMonth, 0, 0, 0);
            cal.set(14, 0);
            this.dayStart = cal.getTimeInMillis();
            cal.add(5, 1);
            this.dayEnd = cal.getTimeInMillis();
        }

        // Adds increment to value modulo radix; the overflow (or borrow, negative) is left in carry.
        int carryAdd(int increment, int value, int radix) {
            // Radix 1000 examples: value 950 plus 120 gives 1070, so carry is 1 and the result 70.
            // Value 10 minus 30 gives -20: carry starts at 0, sum becomes 980, carry is raised to
            // 1 and negated, so the result is 980 with a borrow of 1. At -1000 the sum lands on
            // exactly 1000, is reset to 0, and the borrow stays 1.
            int sum = value + increment;
            this.carry = 0;
            if (sum >= radix) {
                this.carry = sum / radix;
                sum -= this.carry * radix;
            } else if (sum < 0) {
                this.carry = (-sum) / radix;
                sum += radix * (this.carry + 1);
                if (sum == radix) {
                    sum = 0;
                } else {
                    this.carry++;
                }
                this.carry = -this.carry;
            }
            return sum;
        }

        final void update(long now) {
            // Advances only inside the open interval (dayStart, dayEnd); the first call (lastTime
            // 0), an instant exactly at midnight, or any other day takes the full rebuild.
            if (this.lastTime != 0 && now < this.dayEnd && now > this.dayStart) {
                advance((int) (now - this.lastTime));
                this.lastTime = now;
                return;
            }
            resetDate(now);
        }

        /**
         * month is zero-based, so it is padded below 9 and printed plus one: month 8 prints "09",
         * month 9 prints "10". Milliseconds pad to three digits: 5 gives "005", 42 gives "042".
         */
        final void appendTimestamp(StringBuilder builder) {
            builder.append(this.year);
            builder.append("-");
            if (this.month < 9) {
                builder.append(0);
            }
            builder.append(this.month + 1);
            builder.append("-");
            if (this.dayOfMonth < 10) {
                builder.append(0);
            }
            builder.append(this.dayOfMonth);
            builder.append(" ");
            if (this.hour < 10) {
                builder.append(0);
            }
            builder.append(this.hour);
            builder.append(":");
            if (this.minute < 10) {
                builder.append(0);
            }
            builder.append(this.minute);
            builder.append(":");
            if (this.second < 10) {
                builder.append(0);
            }
            builder.append(this.second);
            builder.append(".");
            if (this.millis < 10) {
                builder.append("00");
            } else if (this.millis < 100) {
                builder.append(0);
            }
            builder.append(this.millis);
        }
    }

    LogFormatter() {
    }

    public static LogFormatter create() {
        return new LogFormatter();
    }

    private static String levelLabel(int level) {
        switch (level) {
            case 1:
                return VERBOSE_LABEL;
            case 2:
                return DEBUG_LABEL;
            case 4:
                return INFO_LABEL;
            case 8:
                return WARN_LABEL;
            case 16:
                return ERROR_LABEL;
            case 32:
                return ASSERT_LABEL;
            default:
                return UNKNOWN_LABEL;
        }
    }

    /**
     * Returns the formatted line, or an empty string if building it runs out of memory. Level
     * values other than the six single bits get the "-" label, and a null thread prints "N/A"; tag
     * and text are appended as given.
     */
    public final String format(int level, Thread thread, long now, String tag, String text, Throwable throwable) {
        String levelLabel;
        try {
            this.buffer.setLength(0);
            TimeCache time = this.time;
            // Rebuild from Calendar on first use, once now leaves the cached day, or when the
            // zone offset has changed since the last entry; otherwise advance by the elapsed
            // milliseconds.
            TimeZone zone = TimeZone.getDefault();
            if (time.lastTime == 0 || now >= time.dayEnd || now <= time.dayStart
                    || zone.getOffset(now) != zone.getOffset(time.lastTime)) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(now);
                time.lastTime = now;
                time.year = cal.get(Calendar.YEAR);
                time.month = cal.get(Calendar.MONTH);
                time.dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                time.hour = cal.get(Calendar.HOUR_OF_DAY);
                time.minute = cal.get(Calendar.MINUTE);
                time.second = cal.get(Calendar.SECOND);
                time.millis = cal.get(Calendar.MILLISECOND);
                cal.set(time.year, time.month, time.dayOfMonth, 0, 0, 0);
                cal.set(Calendar.MILLISECOND, 0);
                time.dayStart = cal.getTimeInMillis();
                cal.add(Calendar.DAY_OF_MONTH, 1);
                time.dayEnd = cal.getTimeInMillis();
            } else {
                // Both instants lie within one cached day, so the gap fits in an int. A clock that
                // stepped back inside the day gives a negative gap, which carryAdd turns into a
                // borrow.
                time.advance((int) (now - time.lastTime));
                time.lastTime = now;
            }
            StringBuilder builder = this.buffer;
            // Same level-to-label mapping as levelLabel.
            switch (level) {
                case 1:
                    levelLabel = VERBOSE_LABEL;
                    break;
                case 2:
                    levelLabel = DEBUG_LABEL;
                    break;
                case 4:
                    levelLabel = INFO_LABEL;
                    break;
                case 8:
                    levelLabel = WARN_LABEL;
                    break;
                case 16:
                    levelLabel = ERROR_LABEL;
                    break;
                case 32:
                    levelLabel = ASSERT_LABEL;
                    break;
                default:
                    levelLabel = UNKNOWN_LABEL;
                    break;
            }
            builder.append(levelLabel).append('/');
            TimeCache timeCache = this.time;
            builder.append(timeCache.year);
            builder.append("-");
            // Same padding rules as appendTimestamp, written inline against the cached fields.
            if (timeCache.month < 9) {
                builder.append(0);
            }
            builder.append(timeCache.month + 1);
            builder.append("-");
            if (timeCache.dayOfMonth < 10) {
                builder.append(0);
            }
            builder.append(timeCache.dayOfMonth);
            builder.append(" ");
            if (timeCache.hour < 10) {
                builder.append(0);
            }
            builder.append(timeCache.hour);
            builder.append(":");
            if (timeCache.minute < 10) {
                builder.append(0);
            }
            builder.append(timeCache.minute);
            builder.append(":");
            if (timeCache.second < 10) {
                builder.append(0);
            }
            builder.append(timeCache.second);
            builder.append(".");
            if (timeCache.millis < 10) {
                builder.append("00");
            } else if (timeCache.millis < 100) {
                builder.append(0);
            }
            builder.append(timeCache.millis);
            this.buffer.append(' ').append('[');
            this.buffer.append(thread == null ? "N/A" : thread.getName());
            this.buffer.append(']').append('[').append(tag).append(']').append(' ').append(text).append('\n');
            if (throwable != null) {
                // The stack trace text comes from Log.getStackTraceString and follows a "*
                // Throwable :" header line.
                this.buffer.append("* Throwable : \n").append(Log.getStackTraceString(throwable)).append('\n');
            }
            return this.buffer.toString();
        } catch (OutOfMemoryError e) {
            return "";
        }
    }

    /**
     * Empties the shared buffer while keeping its capacity; an exception from delete is printed
     * rather than thrown.
     */
    final void clear() {
        int len = this.buffer.length();
        if (len > 0) {
            try {
                this.buffer.delete(0, len);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
