package com.tencent.base.os.clock;

/** Run when a clock fires; returning true keeps the clock going for another interval. */
public interface ClockCallback {
    boolean fire();
}
