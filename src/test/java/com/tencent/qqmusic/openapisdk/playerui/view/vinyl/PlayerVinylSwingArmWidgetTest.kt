/*
 * Checks that the swing-arm widget, given a view model in the started state, ends with its arm
 * layout at 12 degrees after the main looper is run three seconds forward.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl

import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qqmusic.openapisdk.playerui.view.playingViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerVinylSwingArmWidgetTest {

    @Test
    fun aPlayingStateTurnsTheArmToItsPlayingAngle() {
        val container = ConstraintLayout(RuntimeEnvironment.getApplication())
        val viewModel = playingViewModel()
        val widget = PlayerVinylSwingArmWidget(viewModel, container)
        widget.bind()
        widget.makeVisible()
        // A real 300 ms sleep, separate from idleFor below, which advances only Robolectric's
        // main-looper clock.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The arm layout is the second child; progress 0 gives the start angle, 12 degrees.
        assertEquals(12f, container.getChildAt(1).rotation, 0.01f)
    }
}
