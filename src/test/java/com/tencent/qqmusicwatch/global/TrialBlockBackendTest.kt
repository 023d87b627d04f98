package com.tencent.qqmusicwatch.global

import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.qplayer.core.SdkPlayerFixture
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.host.StartHost
import com.tencent.qqmusicwatch.login.LoginActivity
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer

/** The trial block, in the app as build/start.sh starts it: a song that a listener who is no member hears only in part
 * sends a signed-out listener to sign in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MusicApplication::class, qualifiers = "w213dp-h240dp-hdpi", shadows = [StartHost.DeviceMediaPlayer::class])
class TrialBlockBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun aTrialOnlySongSendsASignedOutListenerToSignIn() {
        System.setProperty("robolectric.bindRealServices", "true") // the player service, as build/start.sh runs it
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4_000, 0) }
        val host = StartHost()
        host.launch()
        host.settle(1500)
        host.command("tap 同意")
        Backend.until(60_000) { OpenApiSDK.isInitialized() }
        val song = SdkPlayerFixture.songs(1035)[0]
        assertTrue(song.canOnlyPlayTry())
        val player = OpenApiSDK.getPlayerApi()
        player.playSongs(listOf(song), 0)
        // Paused and played again once the app has it as the playing song: the block looks at the song that plays when the
        // play state changes.
        Backend.until(20_000) { host.settle(100); BlockLogicManager.playSongChangeFlowUseCase?.invoke()?.value?.songId == 1035L }
        player.pause(true)
        Backend.until(10_000) { host.settle(100); !player.isPlaying() }
        player.play()
        Backend.until(20_000) { host.settle(200); host.top() is LoginActivity }
    }
}
