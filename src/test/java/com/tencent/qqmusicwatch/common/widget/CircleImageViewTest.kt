/*
 * Sets a GradientDrawable with no size, which reports an intrinsic width and height of -1, on a
 * CircleImageView and checks the view keeps that same drawable.
 */
package com.tencent.qqmusicwatch.common.widget

import android.graphics.drawable.GradientDrawable
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CircleImageViewTest {
    @Test
    fun shapePlaceholderWithoutSizeIsShown() {
        val view = CircleImageView(RuntimeEnvironment.getApplication())
        val shape = GradientDrawable()
        view.setImageDrawable(shape)
        assertSame(shape, view.drawable)
    }
}
