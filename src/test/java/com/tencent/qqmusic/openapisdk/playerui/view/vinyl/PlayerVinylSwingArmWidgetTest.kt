package com.tencent.qqmusic.openapisdk.playerui.view.vinyl

import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qqmusic.openapisdk.playerui.viewmode.PlayerViewModel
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
    fun switchingOnTurnsTheArmToItsPlayingAngle() {
        val container = ConstraintLayout(RuntimeEnvironment.getApplication())
        val widget = PlayerVinylSwingArmWidget(PlayerViewModel(), container)
        widget.setSwitchOn(true)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The arm layout is the last child; progress 0 gives the start angle, 12 degrees.
        assertEquals(12f, container.getChildAt(container.childCount - 1).rotation, 0.01f)
    }
}
