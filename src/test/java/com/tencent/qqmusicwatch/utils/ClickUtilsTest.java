/*
 * Checks ClickUtils.isThrottledWithin, which remembers per key when a tap was last let through. It
 * answers true while the given window has not yet passed since then. Keys are independent, so
 * song-1 being throttled does not hold back song-2.
 */
package com.tencent.qqmusicwatch.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The song list drops a second tap on the same item that comes within the throttle window. */
@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    @Test
    public void secondTapWithinWindowIsDroppedOtherKeysAreNot() throws Exception {
        assertFalse(ClickUtils.INSTANCE.isThrottledWithin("song-1", 10_000L));
        Thread.sleep(20);
        assertTrue(ClickUtils.INSTANCE.isThrottledWithin("song-1", 10_000L));
        assertFalse(ClickUtils.INSTANCE.isThrottledWithin("song-2", 10_000L));
    }

    @Test
    public void tapAfterWindowIsAcceptedAgain() throws Exception {
        // With a 5 ms window, the 30 ms sleep puts the second call outside it; the key differs
        // from the first test's keys, so state left in the shared INSTANCE cannot interfere.
        assertFalse(ClickUtils.INSTANCE.isThrottledWithin("song-3", 5L));
        Thread.sleep(30);
        assertFalse(ClickUtils.INSTANCE.isThrottledWithin("song-3", 5L));
    }
}
