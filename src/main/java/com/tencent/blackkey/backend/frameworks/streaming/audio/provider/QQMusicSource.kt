/*
 * Provides audio streams for the player. openStream reads QQMusicStreamingExtraArgs from the play
 * arguments and throws StreamSourceException when they are missing or their quality is
 * SongQuality.NULL. Otherwise it picks a URL: an http or https external URI is used directly, and
 * any other case gets the StreamProvider key followed by the URL path that SongUrlManager fetches.
 * A CantGetUrlException from that fetch is rethrown as StreamSourceException. Every stream this
 * source opens uses the single cache manager that getConfig returns.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.provider

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.QQMusicCacheStrategy
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.CantGetUrlException
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.FetchExtraParam
import com.tencent.blackkey.backend.frameworks.streaming.url.SongUrlManager
import com.tencent.blackkey.backend.frameworks.streaming.url.StreamProvider
import com.tencent.blackkey.common.frameworks.runtime.modularContext
import com.tencent.blackkey.common.utils.isValidUrl
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.blackkey.media.player.cache.CacheManager
import com.tencent.blackkey.media.player.exceptions.StreamSourceException
import com.tencent.blackkey.media.source.StreamSource
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest

internal class QQMusicSource(private val context: Context) : StreamSource {
    /**
     * The cache manager is created once per source from the application context and shared by
     * every request this instance serves.
     */
    private val cache: CacheManager = QQMusicCacheStrategy(context.applicationContext)

    /**
     * Follows the same two-way choice as openStream, but it accepts any external URI that passes
     * isValidUrl instead of only http/https prefixes. It does not catch a CantGetUrlException
     * thrown by fetch.
     */
    private fun getPlayUrl(extra: QQMusicStreamingExtraArgs): String? {
        // uri 字符串存放在 extra 中.
        val externalPlayUrl = extra.externalUri

        // An external URI is returned directly only when it is non-empty and passes isValidUrl.
        // Otherwise a URL is built from the provider key and the fetched URL path.
        return if (!TextUtils.isEmpty(externalPlayUrl) && externalPlayUrl.isValidUrl()) {
            externalPlayUrl
        } else {
            val modular = context.modularContext()
            val key = modular.getManager(StreamProvider::class.java).key
            val fetchExtraParam = FetchExtraParam()
            fetchExtraParam.type = 1
            fetchExtraParam.allowCache = true
            return key +
                    modular.getManager(SongUrlManager::class.java).fetch(extra, fetchExtraParam, false).urlByNet
        }
    }

    /**
     * Uses the original uri only in exception messages; the stream itself is built from the
     * resolved URL.
     */
    override fun openStream(args: PlayArgs): StreamingRequest {
        val extraArgs = args.getExtra(QQMusicStreamingExtraArgs::class.java)
        val uri = args.uri
        if (extraArgs == null) {
            throw StreamSourceException(NAME, "未知流媒体参数", uri.toString())
        } else {
            when {
                // A NULL quality is treated as a lack of playback permission, which the exception
                // message states, so no URL fetch is tried.
                extraArgs.quality == SongQuality.NULL -> {
                    Logger.warnFormatted(NAME, "[createStreamingRequest] oops. looks like you can't play this song (O_O)")
                    throw StreamSourceException(NAME, "没有播放权限", uri.toString())
                }
                else -> {
                    val loUri: String?
                    try {
                        val externalPlayUrl = extraArgs.externalUri
                        loUri = if (!TextUtils.isEmpty(externalPlayUrl) &&
                                (externalPlayUrl!!.startsWith("http://") || externalPlayUrl.startsWith("https://"))) {
                            externalPlayUrl
                        } else {
                            val modular = context.modularContext()
                            val key = modular.getManager(StreamProvider::class.java).key
                            val fetchExtraParam = FetchExtraParam()
                            fetchExtraParam.type = 1
                            fetchExtraParam.allowCache = true
                            // The resulting string is the StreamProvider key followed directly by
                            // the fetched URL path.
                            key +
                                    modular.getManager(SongUrlManager::class.java).fetch(extraArgs, fetchExtraParam, false).urlByNet
                        }

                    } catch (e: CantGetUrlException) {
                        // Wraps the fetch failure so the caller gets a StreamSourceException that
                        // keeps the original cause and the requested uri.
                        throw StreamSourceException(NAME, "获取播放链接错误", uri.toString(), e)
                    }
                    val type = SongType.KSONG
                    return StreamingRequest(Uri.parse(loUri), null)
                }

            }
        }
    }

    override fun getSourceName(): String {
        return NAME
    }

    override fun getConfig(): CacheManager {
        return cache
    }

    /**
     * Reports seeking as supported for every stream, whichever URL path was taken.
     */
    override fun isSeekable(): Boolean = true

    override fun toString(): String {
        return NAME
    }

    companion object {
        /**
         * Serves as the log tag, as the source name in every StreamSourceException, and as the
         * value returned by getSourceName and toString.
         */
        const val NAME = "QQMusicSource"
    }
}
