/*
 * Checks that the spectrum widget reports isPlaying once it is bound to a view model in the
 * started state, placed in a plain FrameLayout, and made visible.
 */
package com.tencent.qqmusic.openapisdk.playerui.view

import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerSpectrumViewWidgetTest {

    @Test
    fun followsThePlayingState() {
        val viewModel = playingViewModel()
        val widget = PlayerSpectrumViewWidget(viewModel, container = FrameLayout(RuntimeEnvironment.getApplication()))
        widget.bind()
        widget.makeVisible()
        assertTrue(widget.isPlaying)
    }
}
