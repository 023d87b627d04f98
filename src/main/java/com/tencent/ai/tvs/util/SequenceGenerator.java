/*
 * Hands out process-wide increasing int ids starting at 1.
 */
package com.tencent.ai.tvs.util;

public final class SequenceGenerator {

    static int counter = 1;

    /**
     * Synchronized so that concurrent callers never get the same value; after Integer.MAX_VALUE
     * the next value wraps to Integer.MIN_VALUE.
     */
    public static synchronized int nextId() {
        return counter++;
    }

}
