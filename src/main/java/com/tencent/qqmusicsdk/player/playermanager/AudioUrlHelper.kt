/*
 * Helpers that name an audio file for a bitrate. getFileNameByBitrate asks the player service's
 * special-need interface for the song's quality label. buildFileName builds a name from a prefix,
 * the file name and an extension, chosen by bitrate and the paid flag. The two are independent,
 * and neither calls the other.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog

/**
 * AudioUrlHelper 音频链接相关的工具类
 *
 */
object AudioUrlHelper {
    const val TAG = "AudioUrlHelper"

    /**
     * 根据 song 和码率获取播放时使用的文件名
     * @param song song
     * @return 文件名，出错时返回 null
     */
    @JvmStatic
    fun getFileNameByBitrate(song: SongInfomation, bitRate: Int): String? {
        // Any exception from getting the interface or the label is logged to both the method
        // monitor and SDKLog, and the method then returns null.
        try {
            return QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault()
                .getSongQualityLabel(song, bitRate)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/AudioUrlHelper",
                "getFileNameByBitrate"
            )
            SDKLog.e(TAG, "getFileNameByBitrate error: $e")
        }
        return null
    }

    /**
     * 根据码率和是否加密拼出带前缀和后缀的文件名，不支持的码率返回空串
     */
    @JvmStatic
    fun buildFileName(fileName: String?, bitRate: Int, sPaid: Boolean): String? {
        val sb = StringBuffer()
        // ogg stays only for unpaid 96 and 192; every other branch overrides it.
        var extName = "ogg"
        val key: String
        // Only 96, 192, 700 and 2400 are handled; any other value returns the empty string before
        // the buffer is used.
        when (bitRate) {
            96 -> {
                if (sPaid) {
                    key = "O4M0$fileName"
                    extName = "mgg"
                } else {
                    key = "O400$fileName"
                }
            }

            192 -> {
                if (sPaid) {
                    key = "O6M0$fileName"
                    extName = "mgg"
                } else {
                    key = "O600$fileName"
                }
            }

            700 -> {
                if (sPaid) {
                    key = "F0M0$fileName"
                    extName = "mflac"
                } else {
                    key = "F000$fileName"
                    extName = "flac"
                }
            }

            2400 -> {
                key = "RS01$fileName"
                extName = "flac"
            }

            else -> return ""
        }
        // For example, bitRate 700 with sPaid true and fileName abc gives F0M0abc.mflac; 2400
        // gives the same result whatever sPaid is.
        return sb.append(key).append(".").append(extName).toString()
    }
}
