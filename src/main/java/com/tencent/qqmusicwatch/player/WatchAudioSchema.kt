/*
 * Turns songs into URIs under its own scheme and reads those URIs back into play arguments, song
 * ids and keys. buildUri writes the host, the song key as the first path segment, and the id and
 * type; buildFullUri adds the rest of the audio query. createPlayArgs first parses the base
 * arguments, then attaches streaming arguments only when the URI uses the audio host. Every reader
 * depends on the writers keeping the key at path segment 0 and the query keys taken from Params.
 */
package com.tencent.qqmusicwatch.player

import android.content.Context
import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.audio.AudioSchema as IAudioSchema
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.component.song.SongId
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongQualitySwitch
import com.tencent.component.song.definition.SongType

object WatchAudioSchema : IAudioSchema {
    override fun getSchema() = "QQMusicWatch"
    private val HOST_AUDIO = "jukebox"
    private val HOST_VIDEO = "cine"


    /**
     * Each constant's name is used verbatim as a query key through name, so renaming a constant
     * changes the URI format that stored or passed URIs are read with.
     */
    enum class Params(val identity: Boolean) {
        id(true),
        type(true),
        mid(true),
        mediaMid(true),
        provider(true),
        quality(false),
        qualitySwitch(false),
        pay(false),
        duration(false),
        externalUri(false),
        format(true),
        fileId(true),
        vid(true)
    }

    override fun createAudioStreamingArgs(context: Context, playArgs: PlayArgs, download: Boolean): QQMusicStreamingExtraArgs? {
        val uri = playArgs.uri
        // Other schemes and the video host give null, so createPlayArgs then adds no streaming
        // extra.
        if (uri.scheme != getSchema() || uri.host != HOST_AUDIO) return null
        // A missing or non-numeric quality parameter makes this throw instead of falling back.
        val qualityValue = uri.getQueryParameter(Params.quality.name).toInt()
        // A value that maps to SongQuality.NULL is played as NORMAL, so the streaming args never
        // carry NULL.
        val quality = SongQuality.of(qualityValue).let { if (it == SongQuality.NULL) SongQuality.NORMAL else it }
        val type = SongType.of(playArgs.songTypeValue)
        val mid = uri.getQueryParameter(Params.mid.name)
        val mediaMid = uri.getQueryParameter(Params.mediaMid.name)
        val externalUri = uri.getQueryParameter(Params.externalUri.name)
        return QQMusicStreamingExtraArgs(
                type,
                quality,
                mid,
                mediaMid,
                externalUri,
                download
        ).also {
            // Like quality, a missing duration throws, while a missing pay flag below just reads
            // as false.
            it.duration = uri.getQueryParameter(Params.duration.name).toLong()
            it.needPay = uri.getQueryParameter(Params.pay.name)?.toBoolean() ?: false
        }
    }

    override fun buildUri(host: String, songInfo: SongInfo): Uri.Builder {
        return Uri.Builder()
                .scheme(getSchema())
                .authority(host)
                .appendPath(songInfo.key.toString())
                .appendQueryParameter(Params.id.name, songInfo.songId.toString())
                .appendQueryParameter(Params.type.name, songInfo.songType.value.toString())
    }

    /**
     * Uses the audio host, so createAudioStreamingArgs accepts the result and finds the quality,
     * duration and pay values it parses.
     */
    override fun buildFullUri(songInfo: SongInfo, quality: SongQuality): Uri {
        return buildUri(HOST_AUDIO, songInfo).apply {
            // The song's own mid and its file's media mid, which name the file the URL is asked for.
            appendQueryParameter(Params.mid.name, songInfo.basic.mid)
            appendQueryParameter(Params.mediaMid.name, songInfo.fileInfo.mediaMid)
            appendQueryParameter(Params.quality.name, quality.value.toString())
            appendQueryParameter(Params.provider.name, "QQMusicSource")
            appendQueryParameterIfNotNull(Params.externalUri.name, songInfo.formalUrl)
            appendQueryParameter(Params.qualitySwitch.name, SongQualitySwitch.createStreamingSwitch(songInfo).toString())
            appendQueryParameter(Params.pay.name, songInfo.isPay.toString())
            appendQueryParameter(Params.duration.name, songInfo.getDataSize().toString())
        }.build()
    }

    override fun createPlayArgs(context: Context, uri: Uri, download: Boolean): PlayArgs {
        // Parsing comes first because the streaming args read the URI and song type value from the
        // parsed PlayArgs.
        val playArgs = parsePlayArgs(uri)
        createAudioStreamingArgs(context, playArgs, download)?.let {
            playArgs.putExtra(QQMusicStreamingExtraArgs::class.java, it)
        }
        return playArgs
    }

    /**
     * All three parts must be present and numeric, or the conversion throws.
     */
    override fun createSongId(uri: Uri): SongId {
        return SongId(
                uri.pathSegments[0].toLong(),
                uri.getQueryParameter(Params.id.name).toLong(),
                SongType.of(uri.getQueryParameter(Params.type.name).toInt())
        )
    }

    override fun parsePlayArgs(uri: Uri): PlayArgs {

        return PlayArgs(
                uri,
                uri.getQueryParameter(Params.provider.name),
                uri.pathSegments[0].toLong(),
                uri.getQueryParameter(Params.id.name).toLong(),
                uri.getQueryParameter(Params.type.name).toInt()
        )
    }

    override fun getSongKey(uri: Uri): Long {
        return uri.pathSegments[0].toLong()
    }

    override fun getMediaKey(uri: Uri): Long {
        // Unlike getSongKey, this checks the scheme and accepts both the audio and video hosts,
        // throwing for anything else.
        if (uri.scheme != getSchema() || (uri.host != HOST_AUDIO && uri.host != HOST_VIDEO)) {
            throw IllegalArgumentException("invalid uri")
        }
        return uri.pathSegments[0].toLong()
    }


}
