/*
 * Hands out process-wide ids from one shared AtomicLong, starting at 0 and wrapping back to 0 once
 * MAX_ID is reached.
 */
package com.tencent.qqmusic.sdkmethodmonitor.util;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class MethodIDGenerator {
    @NotNull
    public static final MethodIDGenerator instance = new MethodIDGenerator();
    public static final long MAX_ID = Long.MAX_VALUE - 100;
    @NotNull
    public static final AtomicLong counter = new AtomicLong(0);

    /**
     * 原子性地获得单调递增的唯一 id，从 0 开始
     *
     */
    @JvmStatic
    public static final long nextId() {
        // The check is repeated under the lock, so a thread that arrives after the reset skips it.
        // For example, with the counter at MAX_ID it is set to 0, this call returns 0, and the
        // counter is left at 1.
        if (counter.get() >= MAX_ID) {
            synchronized (instance) {
                if (counter.get() >= MAX_ID) {
                    counter.set(0);
                }
            }
        }
        return counter.getAndIncrement();
    }
}
