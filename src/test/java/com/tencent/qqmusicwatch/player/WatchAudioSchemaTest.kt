/*
 * URIs built by uri() share a path number and the song's query fields and differ only in host.
 * With the audio host, createPlayArgs attaches QQMusicStreamingExtraArgs; with the video host it
 * attaches none, yet getMediaKey still reads the path number. Any other host is refused.
 */
package com.tencent.qqmusicwatch.player

import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.component.song.definition.SongQuality
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WatchAudioSchemaTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Passing -1 as quality is expected to come back as SongQuality.NORMAL, and duration=1000 as a
     * duration of 1000L.
     */
    private fun uri(host: String, quality: Int) =
        Uri.parse("QQMusicWatch://$host/42?id=7&type=1&mid=m&mediaMid=mm&quality=$quality&provider=QQMusicSource&duration=1000")

    @Test
    fun audioUriGetsStreamingArgsWithNullQualityPlayedAsNormalAndUnpaid() {
        val args = WatchAudioSchema.createPlayArgs(context, uri("jukebox", -1), false)
            .getExtra(QQMusicStreamingExtraArgs::class.java)!!
        assertEquals(SongQuality.NORMAL, args.quality)
        assertEquals(1000L, args.duration)
        assertFalse(args.needPay)
    }

    @Test
    fun videoUriGetsNoStreamingArgsButHasAMediaKey() {
        val video = uri("cine", 1)
        assertNull(WatchAudioSchema.createPlayArgs(context, video, false).getExtra(QQMusicStreamingExtraArgs::class.java))
        assertEquals(42L, WatchAudioSchema.getMediaKey(video))
    }

    @Test(expected = IllegalArgumentException::class)
    fun mediaKeyOfAnotherHostIsRefused() {
        // A host that is neither of the two must throw IllegalArgumentException instead of giving
        // a key.
        WatchAudioSchema.getMediaKey(uri("other", 1))
    }
}
