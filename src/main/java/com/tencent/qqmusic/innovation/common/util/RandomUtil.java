package com.tencent.qqmusic.innovation.common.util;

import java.util.Random;

public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /** A random int from from (inclusive) to until (exclusive); until must be greater than from. */
    public static int randomInt(int from, int until) {
        return from + RANDOM.nextInt(until - from);
    }
}
