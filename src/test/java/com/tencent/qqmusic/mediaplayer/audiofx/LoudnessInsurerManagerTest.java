/*
 * Checks that the singleton's loudness insurance is on by default, off after setDisabled(true) and
 * on again after setDisabled(false).
 */
package com.tencent.qqmusic.mediaplayer.audiofx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sound switch turns loudness insurance off and back on. */
@RunWith(RobolectricTestRunner.class)
public class LoudnessInsurerManagerTest {

    @Test
    public void soundSwitchedOffStopsTheInsurance() {
        LoudnessInsurerManager manager = LoudnessInsurerManager.INSTANCE;
        assertTrue(manager.isLoudnessInsurerEnabled());
        manager.setDisabled(true);
        try {
            assertFalse(manager.isLoudnessInsurerEnabled());
        } finally {
            // Re-enables in finally, because the singleton's state outlives this test.
            manager.setDisabled(false);
        }
        assertTrue(manager.isLoudnessInsurerEnabled());
    }
}
