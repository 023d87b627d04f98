/*
 * Wraps another IDataSource and decrypts every read that returned bytes in place with
 * PayProcessor, using the absolute read position; size, audio type, open and close pass straight
 * through to the wrapped source.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.components

import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor
import com.tencent.qqmusic.mediaplayer.AudioFormat
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource

class EncryptDataSource(private val read: IDataSource) : IDataSource {
    override fun open() = read.open()

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        val result = read.readAt(position, buffer, offset, size)
        when {
            (result <= 0) -> {
                // 没读成功，不处理
            }
            (offset > 0) -> {
                // The decrypt call gets only a position, an array and a length, so bytes read at a
                // nonzero offset go through a zero-based copy and back; for example 100 bytes at
                // offset 16 use buffer[16..115].
                val tmpBuf = ByteArray(result)
                System.arraycopy(buffer, offset, tmpBuf, 0, result)
                PayProcessor.decrypt(position.toInt(), tmpBuf, result)
                System.arraycopy(tmpBuf, 0, buffer, offset, result)
            }
            else -> {
                PayProcessor.decrypt(position.toInt(), buffer, result)
            }
        }
        return result
    }

    override fun getSize(): Long = read.size

    override fun getAudioType(): AudioFormat.AudioType = read.audioType

    override fun close() = read.close()
}
