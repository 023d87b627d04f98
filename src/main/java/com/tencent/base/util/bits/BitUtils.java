package com.tencent.base.util.bits;

/** Bit flags in an int. */
public final class BitUtils {
    private BitUtils() {
    }

    /** Whether every bit of flag is set in flags. */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
