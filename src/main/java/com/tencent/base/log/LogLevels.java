/*
 * Log levels are single bits from 1 (verbose) to 32 (assert), and each MASK_ constant ORs together
 * the bits it lets through.
 */
package com.tencent.base.log;

public interface LogLevels {
    public static final int ASSERT = 32;
    public static final int DEBUG = 2;
    public static final int ERROR = 16;
    public static final int INFO = 4;
    /**
     * 63 admits all six bits, 62 all but verbose, 60 drops verbose and debug, 56 is warn and up,
     * 48 error and assert; the ALT names repeat those values.
     */
    public static final int MASK_ALL = 63;
    public static final int MASK_ERROR_UP = 48;
    public static final int MASK_NO_VERBOSE = 62;
    public static final int MASK_NO_VERBOSE_ALT = 62;
    public static final int MASK_NO_VERBOSE_ALT2 = 62;
    public static final int MASK_NO_VERBOSE_DEBUG = 60;
    public static final int MASK_WARN_UP = 56;
    public static final int MASK_WARN_UP_ALT = 56;
    public static final int VERBOSE = 1;
    public static final int WARN = 8;
}
