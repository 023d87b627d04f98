/*
 * Checks the matrix that ScaleManager builds for ScalableType.NONE, and that it builds none for a
 * zero-sized view.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.background

import android.graphics.PointF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScaleManagerTest {

    @Test
    fun noneShowsVideoAtItsOwnSizeAroundPivot() {
        // A 100x50 video stretched over a 200x200 view is scaled back to 100x50, anchored at (200, 0).
        val manager = ScaleManager(PointF(200f, 200f), PointF(100f, 50f), 200, 0)
        val corner = floatArrayOf(0f, 200f)
        // The scale is 100/200 = 0.5 in x and 50/200 = 0.25 in y, about the pivot (200, 0). So x =
        // 200 + (0 - 200) * 0.5 = 100 and y = 0 + 200 * 0.25 = 50.
        manager.getScaleMatrix(ScalableType.NONE)!!.mapPoints(corner)
        assertEquals(100f, corner[0], 0.001f)
        assertEquals(50f, corner[1], 0.001f)
    }

    @Test
    fun noMatrixBeforeTheViewHasASize() {
        assertNull(ScaleManager(PointF(0f, 0f), PointF(100f, 50f), 0, 0).getScaleMatrix(ScalableType.NONE))
    }
}
