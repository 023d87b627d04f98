package com.tencent.qqmusicwatch.testing

import android.app.Application
import android.content.pm.PackageManager
import android.media.AudioTrack
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowStatFs

/** What a watch has and Robolectric's device leaves out: free storage, a sound output that plays PCM at its own rate, and a microphone that hears a silent room at its rate. */
object Device {
    @JvmStatic
    fun setUp() {
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000)
        // a write returns once what it wrote has played; while the track is paused nothing plays
        ShadowAudioTrack.addAudioDataListener { track, pcm, format ->
            var left = pcm.size * 1000L / (format.frameSizeInBytes.toLong() * format.sampleRate)
            while (left > 0 && track.playState != AudioTrack.PLAYSTATE_STOPPED) {
                Thread.sleep(10)
                if (track.playState == AudioTrack.PLAYSTATE_PLAYING) left -= 10
            }
        }
        ShadowAudioRecord.setSourceProvider { record ->
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                    Thread.sleep(sizeInBytes * 1000L / (record.sampleRate * record.channelCount * 2))
                    return sizeInBytes
                }
            }
        }
    }

    /** As at a process's start, the manifest's content providers are created (androidx.startup's starts ProcessLifecycleOwner). */
    @JvmStatic
    fun startContentProviders(app: Application) {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)!!.close() }
    }
}
