package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A chosen sound effect is the current one until it is cleared; setting and reading it through PlayerModuleApi and SoundEffectApiImpl returns. */
@RunWith(RobolectricTestRunner::class)
class SoundEffectTypeTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SdkPlayerFixture.startBackend()
        @JvmStatic @AfterClass fun stop() = SdkPlayerFixture.stopBackend()
    }

    @Test
    fun chosenEffectIsCurrentUntilCleared() {
        val player = SdkPlayerFixture.startPlayer()
        assertEquals(0, player.setSoundEffectType(SoundEffectItem(name = "3D", sdkId = 7), null))
        assertEquals(7, player.getCurSoundEffect()?.sdkId)
        player.setSoundEffectType(null, null)
        assertNull(player.getCurSoundEffect())
    }
}
