/*
 * Serves an audio file as a stream that hides a trailing tag region and decrypts bytes with an
 * EKey as they are read. The key comes from AudioStreamEKeyManager at construction and can be
 * replaced through setEkey only until the first read returns data. That first read fixes whether
 * decryption applies, and the decryptor it creates lives until closeStream.
 */
package com.tencent.qqmusicsdk.player.playermanager.ekey

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager
import com.tencent.qqmusicsdk.player.playermanager.EKeySettable
import java.io.File

/**
 * 对于单纯只需要 EKey 解密的流数据源实现.
 *
 * @param file 提供流文件的来源 File 对象
 */

class EKeyEncryptStreamDataSource(file: File) : FileStreamDataSource(file), EKeySettable {

    companion object {
        const val TAG = "EKeyEncryptStreamDataSource"
    }

    private var ekey: String? = null

    /**
     * null: ekey 未被初始化
     * true: ekey 不为空
     * false: ekey 为空，这时候不需要走解密
     */
    private var ekeyReady: Boolean? = null

    private var decryptor: EKeyDecryptor? = null

    /**
     * 加锁 ekeyReady 和 ekey 防止并发问题
     */
    private val lock = Any()

    init {
        ekey = AudioStreamEKeyManager.getFileEKey(file.absolutePath, AudioStreamEKeyManager.FileType.TYPE_OTHER)
    }

    /**
     * Readable audio length is the file length minus the tag size, so a 1000-byte file with a
     * 100-byte tag gives 900. A value of 0 means no tag was reported, and reads and size then fall
     * back to the parent's.
     */
    private val audioLength: Long = run {
        val tagSize = AudioStreamEKeyManager.getTagLength(file.absolutePath)
        if (tagSize > 0) file.length() - tagSize else 0
    }

    override fun setEkey(ekey: String?) {
        synchronized(lock) {
            if (ekeyReady == null) {
                this.ekey = ekey
            } else {
                MLog.i(TAG, "setEkey failed, read started!")
            }
        }
    }

    override fun closeStream() {
        super.closeStream()
        synchronized(lock) {
            decryptor?.release()
            decryptor = null
        }
    }

    override fun readFrom(offset: Long, position: Long, buf: ByteArray?, off: Int, len: Int): Int {
        var length = len
        // Clamps each request so it stops at the tag. With audioLength 900, position 850 and len
        // 100, only 50 bytes are read, and a position at or past 900 reports end of stream with
        // -1.
        if (audioLength != 0L) {
            if (position >= audioLength) {
                return -1
            }
            // 不读 tag 数据，需要做特出处理
            if (position + length > audioLength) {
                length = (audioLength - position).toInt()
            }
        }
        val readSize = super.readFrom(offset, position, buf, off, length)
        if (readSize > 0) {
            synchronized(lock) {
                // This latches on the first read that returns data, and from then on setEkey is
                // rejected. closeStream does not reset it, so the key stays fixed after a close.
                if (ekeyReady == null) {
                    ekeyReady = ekey?.isNotEmpty() == true
                }
                val currentEkey = ekey
                if (ekeyReady == true && !currentEkey.isNullOrEmpty() && buf != null) {
                    // The decryptor is created lazily and reused across reads. After closeStream,
                    // a later read builds a new one from the kept key.
                    if (decryptor == null) {
                        decryptor = EKeyDecryptor(currentEkey)
                    }
                    if (off != 0) {
                        // 当前 buf 是带偏移的，为了保证 EKeyDecryptor 的正常使用
                        // 需要在解码时，另起一个从头开始计算的临时 buf
                        val tmp = ByteArray(readSize)
                        System.arraycopy(buf, off, tmp, 0, readSize)
                        // The temporary copy is decrypted at the same stream position, then
                        // written back over the same slice of the caller's buffer.
                        decryptor?.decrypt(position, tmp, readSize)
                        System.arraycopy(tmp, 0, buf, off, readSize)
                    } else {
                        decryptor?.decrypt(position, buf, readSize)
                    }
                }
            }
        } else {
            MLog.i(TAG, "readAt readSize = $readSize")
        }
        return readSize
    }

    override fun getSize(): Long {
        // 不读 tag 数据，需要做特出处理
        return if (audioLength == 0L) {
            // Without a tag, the size is whatever the parent reports; with one, the tag bytes are
            // excluded.
            super.getSize()
        } else {
            audioLength
        }
    }
}
