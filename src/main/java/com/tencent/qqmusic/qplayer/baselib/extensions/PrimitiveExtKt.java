/*
 * Tiny converters: non-positive ints become 1, and booleans become the flag strings "1" or "0".
 */
package com.tencent.qqmusic.qplayer.baselib.extensions;

import org.jetbrains.annotations.NotNull;

public final class PrimitiveExtKt {

    /**
     * 0 and -5 both give 1, while 7 stays 7.
     */
    public static final int positiveOrOne(int value) {
        return value <= 0 ? 1 : value;
    }

    @NotNull
    public static final String boolToFlag(boolean flag) {
        return flag ? "1" : "0";
    }

}
