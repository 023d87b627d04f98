/*
 * Checks that RetryBackoff.nextDelay grows from about 250 ms to about 1000 ms, settles near 60000
 * ms after many calls, and starts again near 250 ms after reset.
 */
package com.tencent.ai.tvs.core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RetryBackoffTest {

    /**
     * Accepts a jittered delay in [2·base/3, 3·base/2) with integer division, so base 250 allows
     * 166 to 374.
     */
    private static void assertIn(int delay, int base) {
        assertTrue("delay " + delay + " for base " + base, delay >= 2 * base / 3 && delay < 3 * base / 2);
    }

    @Test
    public void delaysGrowCapAtLastEntryAndRestartAfterReset() {
        RetryBackoff backoff = new RetryBackoff();
        assertIn(backoff.nextDelay(), 250);
        assertIn(backoff.nextDelay(), 1000);
        for (int i = 0; i < 10; i++) {
            backoff.nextDelay();
        }
        assertIn(backoff.nextDelay(), 60000);
        backoff.reset();
        assertIn(backoff.nextDelay(), 250);
    }
}
