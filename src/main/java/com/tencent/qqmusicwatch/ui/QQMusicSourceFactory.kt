/*
 * Gives the audio ProviderRegistry its stream sources: every create() call builds a new
 * QQMusicSource tied to the application from MusicApplication.get().
 */
package com.tencent.qqmusicwatch.ui

import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.ProviderRegistry
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.QQMusicSource
import com.tencent.blackkey.media.source.StreamSource
import com.tencent.qqmusicwatch.MusicApplication

object QQMusicSourceFactory :
        ProviderRegistry.ProviderFactory {

    override fun create(): StreamSource {
        return QQMusicSource(MusicApplication.get())
    }
}
