/*
 * Checks that equalsIgnoreCase ignores case but not length: "Rock" matches "rOCK", while "RockPop"
 * does not match its prefix "rock".
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void equalsIgnoreCaseNeedsTheWholeString() {
        assertTrue(StringUtils.equalsIgnoreCase("Rock", "rOCK"));
        assertFalse(StringUtils.equalsIgnoreCase("RockPop", "rock"));
    }
}
