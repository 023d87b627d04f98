/*
 * Checks the linear and inverted quadratic cross-fade gains at points before, inside and after the
 * window.
 */
package com.tencent.qqmusic.mediaplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Cross-fade gains over a 1000..3000 ms window. */
public class CrossFadeModulatorTest {

    @Test
    public void linearGainsMeetHalfWay() {
        LinearCrossFadeModulator m = new LinearCrossFadeModulator(1000, 3000);
        assertEquals(0f, m.getFadeInGain(500), 0f);
        // 2000 ms is halfway: (2000 − 1000) / (3000 − 1000) = 0.5 for both gains.
        assertEquals(0.5f, m.getFadeInGain(2000), 1e-6f);
        assertEquals(0.5f, m.getFadeOutGain(2000), 1e-6f);
        assertEquals(0f, m.getFadeOutGain(3500), 0f);
    }

    @Test
    public void invertQuadraticDipsToQuarterMidWindow() {
        InvertQuadraticCrossFadeModulator m = new InvertQuadraticCrossFadeModulator(1000, 3000);
        // At the same midpoint, the expected 0.25 is 0.5 squared.
        assertEquals(0.25f, m.getFadeInGain(2000), 1e-6f);
        assertEquals(0.25f, m.getFadeOutGain(2000), 1e-6f);
        assertEquals(1f, m.getFadeOutGain(900), 0f);
    }

    @Test
    public void emptyWindowKeepsFullVolume() {
        // Start equals end, so the window has no length, and both gains are expected to be 1.
        LinearCrossFadeModulator m = new LinearCrossFadeModulator(3000, 3000);
        assertEquals(1f, m.getFadeInGain(3000), 0f);
        assertEquals(1f, m.getFadeOutGain(3000), 0f);
    }
}
