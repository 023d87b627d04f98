/*
 * Checks that clampSpeed rounds to one decimal, turning 0.74 into 0.7, while the default locale
 * writes decimals with a comma.
 */
package com.tencent.qqmusic.qplayer.core.playspeed

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class PlaySpeedTest {

    @Test
    fun speedIsRoundedToOneDecimalInACommaLocale() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals(0.7f, PlaySpeed().clampSpeed(0.74f))
        } finally {
            // Restored in finally so later tests in the same JVM see the original locale.
            Locale.setDefault(saved)
        }
    }
}
