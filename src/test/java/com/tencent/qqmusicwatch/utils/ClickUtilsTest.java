package com.tencent.qqmusicwatch.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The throttle window: a repeat inside it is dropped, per event key, counted from the last accepted event. */
public class ClickUtilsTest {
    @Test
    public void repeatInsideTheWindowIsDroppedPerKey() throws Exception {
        assertFalse(ClickUtils.INSTANCE.isThrottledWithin("play", 60_000));
        Thread.sleep(5);
        assertTrue(ClickUtils.INSTANCE.isThrottledWithin("play", 60_000));
        assertFalse(ClickUtils.INSTANCE.isThrottledWithin("next", 60_000));
        // A shorter window than the time passed since the last accepted "play" lets it through.
        assertFalse(ClickUtils.INSTANCE.isThrottledWithin("play", 1));
    }
}
