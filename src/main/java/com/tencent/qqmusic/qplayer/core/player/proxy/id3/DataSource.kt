/*
 * Wraps one audio file in an IDataSource picked by two flags and forwards open, close, size and
 * positioned reads to it. The format checks run the media library's FormatDetector over that same
 * source object.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3

import com.tencent.qqmusic.mediaplayer.AudioFormat
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource

import java.io.File
import java.io.IOException

/**
 * 音频文件数据读取
 */
internal class DataSource(fileName: String, useEKey: Boolean, useEncrypt: Boolean) {
    @JvmField
    val source: IDataSource =
        if (useEncrypt) {
            EncryptStreamDataSource(File(fileName))
        } else if (useEKey) {
            EKeyEncryptStreamDataSource(File(fileName))
        } else {
            FileStreamDataSource(File(fileName))
        }

    @Throws(IOException::class)
    fun close() = source.close()
    @Throws(IOException::class)
    fun size(): Long = source.size
    /**
     * Detection is not cached here, so isM4a and isMp3 each run getAudioType on source again.
     */
    fun isM4a() =
        com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector.getAudioType(source) == AudioFormat.AudioType.M4A
    fun isMp3() =
        com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector.getAudioType(source) == AudioFormat.AudioType.MP3
    @Throws(IOException::class)
    fun open() = source.open()
    /**
     * position is an absolute offset in the file; bytes land in buffer starting at offset.
     */
    @Throws(IOException::class)
    fun readAt(
        position: Long,
        buffer: ByteArray,
        offset: Int,
        size: Int,
    ) {
        source.readAt(position, buffer, offset, size)
    }
}
