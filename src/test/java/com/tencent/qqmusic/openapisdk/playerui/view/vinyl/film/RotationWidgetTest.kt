/*
 * Checks that a RotationWidget in the started state rotates its target view, here a bare View
 * supplied through getTargetView.
 */
package com.tencent.qqmusic.openapisdk.playerui.view.vinyl.film

import android.os.Looper
import android.view.View
import com.tencent.qqmusic.openapisdk.playerui.view.playingViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RotationWidgetTest {

    @Test
    fun aPlayingStateStartsTheRotation() {
        val view = View(RuntimeEnvironment.getApplication())
        val viewModel = playingViewModel()
        val widget = object : RotationWidget(viewModel) {
            override fun getTargetView() = view
        }
        widget.bind()
        widget.makeVisible()
        Thread.sleep(300)
        // Advancing the main looper by one simulated second runs the tasks due within it. Any
        // rotation above 0 passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(view.rotation > 0f)
    }
}
