/*
 * Keeps a concurrent map of check statuses keyed by file id and checks a cached audio file by
 * comparing its local MD5 with an MD5 requested for its URL. putCheckStatus writes the map and
 * getCheckStatus reads it, returning STATUS_UNKNOWN for ids never stored. validateCacheFile passes
 * the file and URL on to validateCacheMd5.
 */
package com.tencent.qqmusicplayerprocess.strategy

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.file.MD5Util
import com.tencent.qqmusicsdk.network.utils.CommonRequestUtil
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Description: 本地缓存音频文件MD5校验
 */
internal object CacheFileCheckManager {

    private const val TAG = "CacheFileCheckManager"

    private val statusMap = ConcurrentHashMap<String, CacheCheckStatus>()

    internal enum class CacheCheckStatus {
        STATUS_UNKNOWN, STATUS_NOT_CHECK, STATUS_CHECK_SUCCESS, STATUS_CHECK_FAILED
    }

    fun putCheckStatus(fileId: String, status: CacheCheckStatus) {
        statusMap[fileId] = status
    }

    fun validateCacheFile(file: File, remoteUrl: String?, playArgs: PlayArgs): Boolean {
        return validateCacheMd5(file, remoteUrl)
    }

    fun getCheckStatus(fileId: String): CacheCheckStatus {
        return statusMap[fileId] ?: CacheCheckStatus.STATUS_UNKNOWN
    }

    fun validateCacheMd5(file: File, url: String?): Boolean {
        var remoteMd5: String? = ""
        val localMd5 = MD5Util.getFileMd5(file)
        // urls containing ".mp3" are not checked against the server md5
        if (url != null && !url.contains(".mp3")) {
            val result = CommonRequestUtil.requestMD5(url)
            if (result.exception == null) {
                if (TextUtils.isEmpty(result.md5)) {
                    MLog.i(TAG, "cacheMD5Validate, md5 is empty, headerFields = ${result.filePath}")
                }
                // A null MD5 becomes an empty string, and the final test accepts an empty remote
                // value.
                remoteMd5 = result.md5 ?: ""
            } else {
                MLog.i(TAG, "cacheMD5Validate, requestMD5 exception = ${result.exception}")
                remoteMd5 = localMd5
            }
        } else {
            remoteMd5 = localMd5
        }
        // The check passes when the remote MD5 is empty or equals the local one. A null URL, a URL
        // containing ".mp3" or a request exception sets the remote value to the local MD5, so the
        // check passes. For example, a remote value of "" against any local hash returns true.
        return TextUtils.isEmpty(remoteMd5) || remoteMd5 == localMd5
    }
}
