/*
 * Checks that averageHsv handles hue wrap-around at 0/360 degrees.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MagicColorAlgorithmTest {

    @Test
    fun redHuesOnBothSidesOfZeroAverageToAHueBelow360() {
        // 15 and 355 degrees: 15 is taken as 375, the mean 365 is the hue 5.
        val average = MagicColorAlgorithm.averageHsv(listOf(floatArrayOf(15f, 0.5f, 0.5f), floatArrayOf(355f, 0.5f, 0.5f)))!!
        // A plain mean of 15 and 355 would give 185, the opposite side of the hue circle. A result
        // of 5 appears only if the wrap-around is handled.
        assertEquals(5f, average[0], 0.001f)
    }
}
